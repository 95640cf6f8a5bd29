/*
 * Gson binding for a one-time-code response: a status string, an OTPData payload, a fault string
 * and separate success and error message lists. Each field is exposed through plain getters and
 * setters with no checks.
 */
package com.fenrinix.webapi.apiresponse.models.otpresponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OtpResponseModel {

    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("data")
    @Expose
    private OTPData data;
    @SerializedName("fault")
    @Expose
    private String fault;
    @SerializedName("sucMsg")
    @Expose
    private List<String> sucMsg = null;
    @SerializedName("errMsg")
    @Expose
    private List<Object> errMsg = null;

    public OTPData getData() {
        return data;
    }

    public List<Object> getErrMsg() {
        return errMsg;
    }

    public String getFault() {
        return fault;
    }

    public String getStatus() {
        return status;
    }

    public List<String> getSucMsg() {
        return sucMsg;
    }

    public void setData(OTPData data) {
        this.data = data;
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
