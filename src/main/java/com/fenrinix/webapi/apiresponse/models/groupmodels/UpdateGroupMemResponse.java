/*
 * Holds the reply to a group member update as Gson fills it: success and error message lists plus
 * status and fault strings, each with plain getters and setters. Both lists start as null and stay
 * null when the reply omits them.
 */
package com.fenrinix.webapi.apiresponse.models.groupmodels;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UpdateGroupMemResponse {
    @SerializedName("sucMsg")
    private List<String> sucMsg = null;

    @SerializedName("errMsg")
    private List<Object> errMsg = null;

    @SerializedName("status")
    private String status;

    @SerializedName("fault")
    private String fault;

    public List<Object> getErrMsg() {
        return errMsg;
    }

    public String getFault() {
        return fault;
    }

    @SerializedName("data")
    public String getStatus() {
        return status;
    }

    public List<String> getSucMsg() {
        return sucMsg;
    }

    public void setErrMsg(List<Object> errMsg) {
        this.errMsg = errMsg;
    }

    public void setFault(String fault) {
        this.fault = fault;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setSucMsg(List<String> sucMsg) {
        this.sucMsg = sucMsg;
    }
}
