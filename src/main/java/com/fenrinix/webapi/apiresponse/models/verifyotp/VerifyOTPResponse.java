/*
 * Holds the fields of an OTP verification response, filled by Gson from the JSON keys named in
 * each @SerializedName; @Expose keeps every field in when Gson is set to handle only exposed
 * fields.
 */
package com.fenrinix.webapi.apiresponse.models.verifyotp;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VerifyOTPResponse {
    @SerializedName("loginSessionId")
    @Expose
    private String loginSessionId;
    @SerializedName("deviceId")
    @Expose
    private String deviceId;
    @SerializedName("registerType")
    @Expose
    private String registerType;
    /**
     * Read from the JSON key "mailRef", not "emailRef"; this field and deviceId have no setter, so
     * only deserialization fills them.
     */
    @SerializedName("mailRef")
    @Expose
    private String emailRef;
    @SerializedName("varPhoneLength")
    @Expose
    private String varPhoneLength;

    public String getDeviceId() {
        return deviceId;
    }

    public String getEmailRef() {
        return emailRef;
    }

    public String getLoginSessionId() {
        return loginSessionId;
    }

    public String getRegisterType() {
        return registerType;
    }

    public String getVarPhoneLength() {
        return varPhoneLength;
    }

    public void setLoginSessionId(String loginSessionId) {
        this.loginSessionId = loginSessionId;
    }

    public void setRegisterType(String registerType) {
        this.registerType = registerType;
    }

    public void setVarPhoneLength(String varPhoneLength) {
        this.varPhoneLength = varPhoneLength;
    }
}
