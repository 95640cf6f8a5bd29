/*
 * Gson payload for a changed group name and description, with the group id and the user id it
 * concerns. Every field carries @Expose, so all of them survive even a Gson instance built to skip
 * unexposed fields. Plain getters and setters wrap the public fields.
 */
package com.fenrinix.common.datatypes.system;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Message payload for group details update events
 */
public class GroupDetailsUpdateSystemEvent extends BaseSystemEvent{

    @Expose
    @SerializedName("name")
    public String name;

    @Expose
    @SerializedName("description")
    public String description;

    @Expose
    @SerializedName("globalUserId")
    public String globalUserId;

    /**
     * The JSON key is groupId, unlike the globalGroupId key that some other payloads here use.
     */
    @Expose
    @SerializedName("groupId")
    public String groupId;

    public String getDescription() {
        return description;
    }

    public String getGlobalUserId() {
        return globalUserId;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getName() {
        return name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setGlobalUserId(String globalUserId) {
        this.globalUserId = globalUserId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setName(String name) {
        this.name = name;
    }
}
