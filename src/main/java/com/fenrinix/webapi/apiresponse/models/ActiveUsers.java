/*
 * Gson model of one user entry in an API reply. It holds the global user id, a status string and a
 * phone number, each read from a JSON key of the same name.
 */
package com.fenrinix.webapi.apiresponse.models;

import com.google.gson.annotations.SerializedName;

public class ActiveUsers {
    @SerializedName("globalUserId")
    private String globalUserId;

    /**
     * Kept as raw text; no value is checked or mapped here.
     */
    @SerializedName("status")
    private String status;

    @SerializedName("phoneNumber")
    private String phoneNumber;

    public String getGlobalUserId() {
        return globalUserId;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getStatus() {
        return status;
    }

    public void setGlobalUserId(String globalUserId) {
        this.globalUserId = globalUserId;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
