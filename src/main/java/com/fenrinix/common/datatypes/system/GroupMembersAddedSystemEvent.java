/*
 * Gson payload listing members added to a group as preview models, with a helper that extracts
 * their global ids.
 */
package com.fenrinix.common.datatypes.system;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

// notifying the groups that new members have been added
public class GroupMembersAddedSystemEvent extends BaseSystemEvent{

    /**
     * Read from the grp_members key, and null when that key is absent.
     */
    @SerializedName("grp_members")
    public List<GroupMemberPreviewModel> groupMemberPreviewModelList;

    @SerializedName("grp_glbId")
    public String globalGroupId;

    /**
     * Builds a fresh list in the models' order, e.g. models with ids u1 and u2 give u1, u2. A null
     * or empty model list gives an empty list, never null, and a model with a null id adds a null
     * entry.
     */
    public List<String> getMemberGlobalIdList() {
        List<String> memberGlobalId = new ArrayList<String>();
        if(groupMemberPreviewModelList != null && groupMemberPreviewModelList.size() > 0)
        {
            for (GroupMemberPreviewModel model: groupMemberPreviewModelList) {
                memberGlobalId.add(model.globalUserId);
            }
        }
        return memberGlobalId;
    }

    public void setGlobalGroupId(String globalGroupId) {
        this.globalGroupId = globalGroupId;
    }

    public void setMemberModelList(List<GroupMemberPreviewModel> groupMemberPreviewModelList) {
        this.groupMemberPreviewModelList = groupMemberPreviewModelList;
    }
}
