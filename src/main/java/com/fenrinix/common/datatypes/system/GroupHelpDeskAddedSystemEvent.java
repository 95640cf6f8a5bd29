/*
 * Gson payload for one helpdesk member added to a group; the member is nested as a model under the
 * grp_members key.
 */
package com.fenrinix.common.datatypes.system;

import com.google.gson.annotations.SerializedName;

/**
 *
 * Payload for a helpdesk member added to a group.
 *
 */
public class GroupHelpDeskAddedSystemEvent extends BaseSystemEvent{

    @SerializedName("globalGroupId")
    public String globalGroupId;

    @SerializedName("grp_members")
    public GroupHelpdeskSysModel groupMemberPreviewModel;

    @SerializedName("title")
    public String title;

    /**
     * Throws NullPointerException when no nested model was read or set.
     */
    public String getMemberGlobalId() {
        return groupMemberPreviewModel.globalUserId;
    }

    public void setGlobalGroupId(String globalGroupId) {
        this.globalGroupId = globalGroupId;
    }

    /**
     * Stores a single model, not a list.
     */
    public void setMemberModelList(GroupHelpdeskSysModel groupMemberPreviewModel) {
        this.groupMemberPreviewModel = groupMemberPreviewModel;
    }
}
