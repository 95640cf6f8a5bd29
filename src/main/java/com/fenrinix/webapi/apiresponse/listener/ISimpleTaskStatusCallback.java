/*
 * Reports a task's result as a data string or a failure message.
 */
package com.fenrinix.webapi.apiresponse.listener;

public interface ISimpleTaskStatusCallback {

    void onTaskSuccess(String data);

    void onTaskFailure(String msg);
}
