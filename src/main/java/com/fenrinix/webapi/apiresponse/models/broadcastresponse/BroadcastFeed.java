/*
 * Gson model of one broadcast message: its global message and group ids, the message body as a raw
 * JSON object, its type, an attachment URL and the submit time.
 */
package com.fenrinix.webapi.apiresponse.models.broadcastresponse;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

public class BroadcastFeed {

    @SerializedName("globalMessageId")
    private String globalMessageId;

    /**
     * Named globalFeed but bound to "message"; it is kept as a JsonObject, so its inner shape is
     * parsed elsewhere.
     */
    @SerializedName("message")
    private JsonObject globalFeed;

    @SerializedName("messageType")
    private String messageType;

    @SerializedName("attachmentUrl")
    private String attachmentUrl;

    @SerializedName("submittedTime")
    private String submittedTime;

    @SerializedName("globalGroupId")
    private String globalGroupId;

    /**
     * Sets only the two ids, and the other fields stay null. Because the class has no no-arg
     * constructor, Gson builds instances without calling this one. Only the ids and the feed body
     * have getters.
     */
    public BroadcastFeed(String globalMessageId, String globalGroupId) {
        this.globalMessageId = globalMessageId;
        this.globalGroupId = globalGroupId;
    }

    public JsonObject getGlobalFeed() {
        return globalFeed;
    }

    public String getGlobalGroupId() {
        return globalGroupId;
    }

    public String getGlobalMessageId() {
        return globalMessageId;
    }

    public void setGlobalGroupId(String globalGroupId) {
        this.globalGroupId = globalGroupId;
    }

    public void setGlobalMessageId(String globalMessageId) {
        this.globalMessageId = globalMessageId;
    }
}
