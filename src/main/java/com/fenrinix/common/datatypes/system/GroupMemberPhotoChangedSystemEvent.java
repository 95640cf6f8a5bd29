/*
 * Gson payload telling a group that one member's photo changed. It carries the new cloud url, the
 * member's id and the group id, and getters and setters wrap the public fields.
 */
package com.fenrinix.common.datatypes.system;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

//notifying the group that the member specified has changed the photo
public class GroupMemberPhotoChangedSystemEvent extends BaseSystemEvent{

    @Expose
    @SerializedName("cloudUrl")
    public String cloudUrl;

    /**
     * This has a getter but no setter; being public, it can be assigned directly.
     */
    @Expose
    @SerializedName("globalUserId")
    public String globalUserId;

    @Expose
    @SerializedName("groupId")
    public String groupId;

    public String getCloudUrl() {
        return cloudUrl;
    }

    public String getGlobalUserId() {
        return globalUserId;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setCloudUrl(String cloudUrl) {
        this.cloudUrl = cloudUrl;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }
}
