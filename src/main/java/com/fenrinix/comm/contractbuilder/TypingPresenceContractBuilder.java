/*
 * Serializes a TypingPresence directly to JSON with Gson and reparses it into a JSONObject. It has
 * no feed wrapper or push data, and on any exception it logs and returns null.
 */
package com.fenrinix.comm.contractbuilder;

import android.util.Log;

import com.google.gson.Gson;
import com.fenrinix.common.communicationobjects.TypingPresence;
import com.fenrinix.common.util.Util;

import org.json.JSONObject;

public class TypingPresenceContractBuilder extends ContractBuilder {
    String TAG;

    TypingPresence typingPresence;

    public TypingPresenceContractBuilder(TypingPresence typingPresence) {
        this.typingPresence = typingPresence;
        TAG = Util.getTAG(TypingPresenceContractBuilder.class);
    }

    @Override
    public JSONObject build() {
        JSONObject json = null;
        try {
            // The whole TypingPresence object is serialized as-is, so every field Gson can see
            // goes into the contract.
            String jsonString = new Gson().toJson(typingPresence);
            json = new JSONObject(jsonString);
            Log.e("JSON", "--->" + json);
        } catch (Exception e) {
            Log.e(TAG, "EXCEPTION", e);
        }
        return json;
    }
}
