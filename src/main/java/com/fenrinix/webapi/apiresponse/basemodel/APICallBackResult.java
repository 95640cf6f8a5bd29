/*
 * Holds the common envelope of a JSON API reply as Gson reads it: a status, a fault text, lists of
 * success and error messages, and a single payload of type T under the "data" key. Fields are
 * public, so they can be read directly or through the matching accessors.
 */
package com.fenrinix.webapi.apiresponse.basemodel;

import com.google.gson.annotations.SerializedName;

public class APICallBackResult <T>{

    @SerializedName("status")
    public String status;

    @SerializedName("fault")
    public String fault;

    @SerializedName("sucMsg")
    public java.util.List<String> sucMsg = null;

    @SerializedName("errMsg")
    public java.util.List<String> errMsg = null;

    /**
     * Named resultData in Java but bound to the "data" key; it stays null when the reply has no
     * such key, so callers check before use.
     */
    @SerializedName("data")
    public T resultData = null;

    public T getData() {
        return resultData;
    }

    public java.util.List<String> getErrMsg() {
        return errMsg;
    }

    public String getFault() {
        return fault;
    }

    public String getStatus() {
        return status;
    }

    public java.util.List<String> getSucMsg() {
        return sucMsg;
    }

    public void setData(T resultData) {
        this.resultData = resultData;
    }

    public void setErrMsg(java.util.List<String> errMsg) {
        this.errMsg = errMsg;
    }

    public void setFault(String fault) {
        this.fault = fault;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setSucMsg(java.util.List<String> sucMsg) {
        this.sucMsg = sucMsg;
    }
}
