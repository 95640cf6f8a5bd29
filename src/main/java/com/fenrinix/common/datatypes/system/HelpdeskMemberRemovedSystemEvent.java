package com.fenrinix.common.datatypes.system;

import com.google.gson.annotations.SerializedName;

// notifying the HelpDesk group that a member has been removed
public class HelpdeskMemberRemovedSystemEvent extends BaseSystemEvent {
    /**
     * Same key mapping as GroupMemberLeftSystemEvent: globalUserId and groupId.
     */
    @SerializedName("globalUserId")
    public String memberGlobalId;

    @SerializedName("groupId")
    public String globalGroupId;
}
