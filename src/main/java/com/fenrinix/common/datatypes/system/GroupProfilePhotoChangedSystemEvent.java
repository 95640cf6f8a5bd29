/*
 * Gson payload telling a group that its profile photo changed. It holds the new cloud url and the
 * group id, both exposed and wrapped by getters and setters.
 */
package com.fenrinix.common.datatypes.system;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

//notifying the group that the profile photo changed
public class GroupProfilePhotoChangedSystemEvent extends BaseSystemEvent {

    @Expose
    @SerializedName("cloudUrl")
    public String cloudUrl;

    /**
     * Read from the groupId key rather than globalGroupId.
     */
    @Expose
    @SerializedName("groupId")
    public String groupId;

    public String getCloudUrl() {
        return cloudUrl;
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
