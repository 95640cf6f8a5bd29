/*
 * Holds the same reply envelope as the single-item variant, but the "data" key carries a JSON
 * array that is read into a list of T. Fields are private, so all reads and writes go through the
 * accessors.
 */
package com.fenrinix.webapi.apiresponse.basemodel;

import com.google.gson.annotations.SerializedName;

public class APICallBackResultList <T> {

    @SerializedName("status")
    private String status;

    @SerializedName("fault")
    private String fault;


    @SerializedName("sucMsg")
    private java.util.List<String> sucMsg = null;

    @SerializedName("errMsg")
    private java.util.List<String> errMsg = null;

    /**
     * Bound to "data" and null when the key is missing, so a missing list differs from an empty
     * JSON array, which Gson reads as an empty list.
     */
    @SerializedName("data")
    private java.util.List<T> resultData = null;

    public java.util.List<T> getData() {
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

    public void setData(java.util.List<T> data) {
        this.resultData = data;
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
