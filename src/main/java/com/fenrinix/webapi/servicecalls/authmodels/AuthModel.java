/*
 * Abstract base that stores the security code shared by authentication payloads and requires each
 * subclass to build its own JSON body through makeJson.
 */
package com.fenrinix.webapi.servicecalls.authmodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.json.JSONObject;

public abstract class AuthModel {

    /**
     * Appears under the key securityCode in the Gson output of subclasses.
     */
    @Expose
    @SerializedName("securityCode")
    private String securityCode;

    public AuthModel(String securityCode)
    {
        this.securityCode = securityCode;
    }

    public abstract JSONObject makeJson();

    public String getSecurityCode() {
        return securityCode;
    }

    public void setSecurityCode(String securityCode) {
        this.securityCode = securityCode;
    }
}
