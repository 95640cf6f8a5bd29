/*
 * Carries a user's typing state for one channel and topic to the backend, as JSON with keys bound
 * through Gson's SerializedName. Two instances are equal when their uuid values match ignoring
 * case, regardless of their channel, topic, status or time.
 */
package com.fenrinix.common.communicationobjects;

import com.google.gson.annotations.SerializedName;

/**
 * @desc Throws typing and presence state on backend
 * @name TypingPresence
 */
public class TypingPresence {

    /**
     * this is global user id
     */
    @SerializedName("uuid")
    private String uuid;

    /**
     * time of http post sent, added just to prevent caching of request when
     * sending
     */
    @SerializedName("time")
    private String timeStampPreventCaching;

    @SerializedName("channelName")
    private String globalChannelName;

    @SerializedName("topic")
    private String globalConversationId;

    /**
     * Boxed, so it is null when unset or when parsing leaves it null, and callers of getIsTyping
     * must allow for that.
     */
    @SerializedName("status")
    private Boolean isTyping;

    // METHODS

    @Override
    public boolean equals(Object obj) {
        boolean areEquals = false;
        if(obj!=null&&(obj instanceof TypingPresence)){
            TypingPresence other = (TypingPresence) obj;

            // Only the uuid is compared, so an update for the same user matches an earlier one
            // even when it reports a different typing status.
            areEquals = uuid.equalsIgnoreCase(other.getUuid());
        }
        return areEquals;
    }

    public String getGlobalChannelName() {
        return globalChannelName;
    }

    public String getGlobalConversationId() {
        return globalConversationId;
    }

    public Boolean getIsTyping() {
        return isTyping;
    }

    // Getters

    public String getUuid() {
        return uuid;
    }

    public void setGlobalChannel(String globalChannel) {
        this.globalChannelName = globalChannel;
    }

    public void setGlobalConversationId(String globalConversationId) {
        this.globalConversationId = globalConversationId;
    }

    public void setIsTyping(Boolean typing) {
        this.isTyping = typing;
    }

    public void setTimeStampPreventCaching(String timeStampPreventCaching) {
        this.timeStampPreventCaching = timeStampPreventCaching;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
