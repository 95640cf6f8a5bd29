/*
 * Reports the outcome of an account change; only the failure path carries a response status.
 */
package com.fenrinix.webapi.apiresponse.listener;

import com.fenrinix.common.constants.WebServicePOSTResponseStatus;

public interface IChangeAccountCallback {
    void onChangeAccountFail(WebServicePOSTResponseStatus status);

    void onChangeAccountSuccess();
}
