/*
 * Immutable sign-in payload holding an ISO code, phone number, device id and login session id,
 * serialized through Gson into a JSONObject. It has no security code. Its device id and session id
 * use the keys ab and cd rather than the fg and jq of AuthRegisterModel, so the two bodies are not
 * interchangeable.
 */
package com.fenrinix.webapi.servicecalls.authmodels;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.json.JSONObject;

public class AuthSignInModel {

    @Expose
    @SerializedName("isoCode")
    private final String isoCode;

    @Expose
    @SerializedName("phoneNumber")
    private final String phoneNumber;

    @Expose
    @SerializedName("ab")
    private final String deviceId;

    @Expose
    @SerializedName("cd")
    private final String loginSessionId;

    public AuthSignInModel(String isoCode, String phoneNumber, String deviceId, String loginSessionId) {
        this.isoCode = isoCode;
        this.phoneNumber = phoneNumber;
        this.deviceId = deviceId;
        this.loginSessionId = loginSessionId;
    }

    /**
     * Uses the same round trip as the other models: null fields are dropped, and a failure is
     * logged and returns null.
     */
    public JSONObject makeJson() {
        try {
            Gson gson = new Gson();
            String json = gson.toJson(this);
            JSONObject jsonObject = new JSONObject(json);
            return jsonObject;
        } catch (Exception jse) {
            Log.e("EXCEPTION", "unable to make json: ", jse);
            return null;
        }
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getIsoCode() {
        return isoCode;
    }

    public String getLoginSessionId() {
        return loginSessionId;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

}
