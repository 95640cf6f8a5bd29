/*
 * Holds one broadcast history result, a message id and a group id, and Gson maps each field to a
 * key of the same name. The helpdesk flag is kept as an integer and exposed as a Boolean.
 */
package com.fenrinix.common.pojos;

import com.google.gson.annotations.SerializedName;

public class BroadcastHistoryResultItem {

    @SerializedName("globalMessageId")
    private String globalMessageId;
    @SerializedName("globalGroupId")
    private String globalGroupId;
    @SerializedName("isHelpdeskChat")
    private Integer isHelpdeskChat;

    public BroadcastHistoryResultItem(String globalMessageId, String globalGroupId) {
        this.globalMessageId = globalMessageId;
        this.globalGroupId = globalGroupId;
    }

    public Boolean getHelpdeskChat() {
        // A null flag reads as false, and only the value 1 counts as true, so a stored 2 would
        // also give false.
        return isHelpdeskChat == null ? false : (isHelpdeskChat == 1);
    }

    public void setHelpdeskChat(Boolean helpdeskChat) {
        // Stores 1 or 0; a null argument throws when it is unboxed.
        this.isHelpdeskChat = helpdeskChat ? 1 : 0;
    }

    public String getGlobalGroupId() {
        return globalGroupId;
    }

    public void setGlobalGroupId(String globalGroupId) {
        this.globalGroupId = globalGroupId;
    }

    public String getGlobalMessageId() {
        return globalMessageId;
    }

    public void setGlobalMessageId(String globalMessageId) {
        this.globalMessageId = globalMessageId;
    }
}
