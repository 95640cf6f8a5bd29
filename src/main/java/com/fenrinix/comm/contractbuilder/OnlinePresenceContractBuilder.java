/*
 * Serializes a ChannelUsersOnlinePresence directly to JSON with Gson and reparses it into a
 * JSONObject. Unlike the message builder, it adds no feed wrapper or push payloads.
 */
package com.fenrinix.comm.contractbuilder;

import android.util.Log;

import com.google.gson.Gson;
import com.fenrinix.common.datatypes.communications.ChannelUsersOnlinePresence;
import com.fenrinix.common.util.Util;

import org.json.JSONObject;

public class OnlinePresenceContractBuilder extends ContractBuilder {
    String TAG;
    ChannelUsersOnlinePresence onlinePresence;

    public OnlinePresenceContractBuilder(ChannelUsersOnlinePresence onlinePresence) {
        this.onlinePresence = onlinePresence;

        TAG = Util.getTAG(OnlinePresenceContractBuilder.class);

    }

    @Override
    public JSONObject build() {
        JSONObject json = null;
        try {
            String jsonString = new Gson().toJson(onlinePresence);
            json = new JSONObject(jsonString);
            Log.e("JSON", "--->" + json);
        } catch (Exception e) {
            // Failures are logged under TAG, and build() returns null.
            Log.e(TAG, "EXCEPTION", e);
        }
        return json;
    }
}
