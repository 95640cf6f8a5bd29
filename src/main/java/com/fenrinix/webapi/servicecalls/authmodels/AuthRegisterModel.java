/*
 * Immutable registration payload holding an ISO code, phone number, device id and login session
 * id, turned into a JSONObject by a Gson round trip. Unlike the AuthModel subclasses it carries no
 * security code. It uses the same fg and jq keys as AuthPreMemberModel.
 */
package com.fenrinix.webapi.servicecalls.authmodels;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.json.JSONObject;

public class AuthRegisterModel {

    @Expose
    @SerializedName("isoCode")
    private final String isoCode;

    @Expose
    @SerializedName("phoneNumber")
    private final String phoneNumber;

    @Expose
    @SerializedName("fg")
    private final String deviceId;

    @Expose
    @SerializedName("jq")
    private final String loginSessionId;

    public AuthRegisterModel(String isoCode, String phoneNumber, String deviceId, String loginSessionId) {

        this.isoCode = isoCode;
        this.phoneNumber = phoneNumber;
        this.deviceId = deviceId;
        this.loginSessionId = loginSessionId;
    }

    /**
     * Serializes every non-null field, then parses the text into a JSONObject. On any exception it
     * logs and returns null, so callers must check for null.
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
