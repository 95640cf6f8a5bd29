/*
 * Small Gson model of one helpdesk member: global id, name and thumbnail url, nested inside
 * GroupHelpDeskAddedSystemEvent.
 */
package com.fenrinix.common.datatypes.system;

import com.google.gson.annotations.SerializedName;

public  class GroupHelpdeskSysModel extends BaseSystemEvent {

    @SerializedName("globalId")
    public String globalUserId;

    @SerializedName("name")
    public String groupMemberName;

    @SerializedName("thumb_url")
    public String groupMemberCloudImage;

    /**
     * The class has no no-arg constructor, so Gson fills the annotated fields without running this
     * one; it serves code that builds models directly.
     */
    public GroupHelpdeskSysModel(String globalUserId, String groupMemberName, String groupMemberCloudImage) {
        this.globalUserId = globalUserId;
        this.groupMemberName = groupMemberName;
        this.groupMemberCloudImage = groupMemberCloudImage;
    }
}
