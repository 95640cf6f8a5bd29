/*
 * Carries the pre-member authentication body and serializes it with Gson into a JSONObject. It
 * holds a country ISO code, a phone number and a device id, plus the inherited security code. The
 * device id goes out under the short key fg, and the session id under jq.
 */
package com.fenrinix.webapi.servicecalls.authmodels;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.json.JSONObject;

public class AuthPreMemberModel extends AuthModel {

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
    private String loginSessionId;

    /**
     * The arguments are isoCode, phoneNumber and deviceId, then the security code, which is handed
     * up to AuthModel.
     */
    public AuthPreMemberModel(String isoCode, String phoneNumber, String deviceId, String secCode) {

        super(secCode);

        this.isoCode = isoCode;
        this.phoneNumber = phoneNumber;
        this.deviceId = deviceId;
        this.loginSessionId = loginSessionId;
    }

    /**
     * Turns the Gson text into a JSONObject, with null fields omitted. If parsing fails, it logs
     * the error and returns null, so callers must check for null.
     */
    @Override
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
