/*
 * Gson model of one group member preview: global id, phone, name, quote and thumbnail url.
 * GroupMembersAddedSystemEvent carries lists of these.
 */
package com.fenrinix.common.datatypes.system;

import com.google.gson.annotations.SerializedName;

public  class GroupMemberPreviewModel extends BaseSystemEvent {

    @SerializedName("globalId")
    public String globalUserId;

    @SerializedName("phone")
    public String groupMemberPhone;

    @SerializedName("name")
    public String groupMemberName;

    @SerializedName("quote")
    public String quote;

    @SerializedName("thumb_url")
    public String groupMemberCloudImage;

    /**
     * quote is not a parameter, so it stays null unless it is read from JSON or set directly.
     */
    public GroupMemberPreviewModel(String globalUserId, String groupMemberPhone, String groupMemberName, String groupMemberCloudImage) {
        this.globalUserId = globalUserId;
        this.groupMemberPhone = groupMemberPhone;
        this.groupMemberName = groupMemberName;
        this.groupMemberCloudImage = groupMemberCloudImage;
    }
}
