package com.fenrinix.common.datatypes.system;

import com.google.gson.annotations.SerializedName;

// notifying the group that the member has left
public class GroupMemberLeftSystemEvent extends BaseSystemEvent{
    /**
     * memberGlobalId reads the globalUserId key; globalGroupId reads the groupId key.
     */
    @SerializedName("globalUserId")
    public String memberGlobalId;

    @SerializedName("groupId")
    public String globalGroupId;
}
