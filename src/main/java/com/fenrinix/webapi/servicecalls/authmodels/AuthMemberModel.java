/*
 * Holds the member credentials (security code, device id and global user id) that authenticated
 * calls send, and turns them into a JSONObject. createAuthMemberModel fills an instance from three
 * SharedPrefManager keys. makeJson serializes it with Gson, which also picks up the securityCode
 * field inherited from AuthModel.
 */
package com.fenrinix.webapi.servicecalls.authmodels;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.fenrinix.db.cachedata.SharedPrefManager;

import org.json.JSONObject;

public class AuthMemberModel extends AuthModel {

    @Expose
    @SerializedName("globalUserId")
    private String globalUserId;

    @Expose
    @SerializedName("deviceId")
    private String deviceId;

    /**
     * Reads each value through a fresh SharedPrefManager and passes them in constructor order
     * (securityCode, deviceId, globalUserId), which differs from the field declaration order.
     */
    public static AuthMemberModel createAuthMemberModel(Context context) {

        return new AuthMemberModel(new SharedPrefManager(context).getValue("security_code"),
                new SharedPrefManager(context).getValue("device_id"),
                new SharedPrefManager(context).getValue("global_id"));
    }

    public AuthMemberModel(String securityCode, String deviceId, String globalUserId) {
        super(securityCode);
        this.globalUserId = globalUserId;
        this.deviceId = deviceId;
    }

    /**
     * Gson writes the object to text, which is then parsed into a JSONObject. Gson leaves out null
     * fields, so a missing device_id gives a body with no deviceId key. Any exception is logged
     * and null is returned.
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

    public String getGlobalUserId() {
        return globalUserId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setGlobalUserId(String globalUserId) {
        this.globalUserId = globalUserId;
    }
}
