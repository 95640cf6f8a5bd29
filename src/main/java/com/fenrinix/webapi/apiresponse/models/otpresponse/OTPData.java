/*
 * Holds the device id and one-time code carried inside an OTP response, bound to the JSON keys
 * "deviceId" and "otp" by Gson field annotations.
 */
package com.fenrinix.webapi.apiresponse.models.otpresponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OTPData {

    @SerializedName("deviceId")
    @Expose
    private String deviceId;
    @SerializedName("otp")
    @Expose
    private String oTP;

    public String getDeviceId() {
        return deviceId;
    }

    public String getOTP() {
        return oTP;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setOTP(String oTP) {
        this.oTP = oTP;
    }

}
