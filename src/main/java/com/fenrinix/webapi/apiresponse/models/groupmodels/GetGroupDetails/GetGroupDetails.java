/*
 * Wraps a group-details reply. Gson fills the success and error message lists, the status and
 * fault strings, and the detail object found under the JSON key data. Callers read the detail
 * through getData and can check status, fault and the message lists alongside it.
 */
package com.fenrinix.webapi.apiresponse.models.groupmodels.GetGroupDetails;

import com.google.gson.annotations.SerializedName;
import com.fenrinix.common.datatypes.pojos.GlobalGroupDetail;

import java.util.List;

public class GetGroupDetails {

    /**
     * This list stays null when the reply has no sucMsg key, so callers must check for null before
     * iterating.
     */
    @SerializedName("sucMsg")
    private List<String> sucMsg = null;

    @SerializedName("errMsg")
    private List<Object> errMsg = null;

    /**
     * The field name differs from its key "data"; getData and setData are its only accessors.
     */
    @SerializedName("data")
    private GlobalGroupDetail globalGroupDetails;

    @SerializedName("fault")
    private String fault;

    @SerializedName("status")
    private String status;

    /** Get and Set Method*/

    public GlobalGroupDetail getData() {
        return globalGroupDetails;
    }

    public void setData(GlobalGroupDetail globalGroupDetails) {
        this.globalGroupDetails = globalGroupDetails;
    }

    public List<Object> getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(List<Object> errMsg) {
        this.errMsg = errMsg;
    }

    public String getFault() {
        return fault;
    }

    public void setFault(String fault) {
        this.fault = fault;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public List<String> getSucMsg() {
        return sucMsg;
    }

    public void setSucMsg(List<String> sucMsg) {
        this.sucMsg = sucMsg;
    }
}
