/*
 * Gson payload naming a group, the admin user id and the removed members. The member ids sit one
 * level down: the memGlobalUserIds key holds an object whose globalUserId key holds a list such as
 * u1, u2.
 */
package com.fenrinix.common.datatypes.system;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

// notifying the group that members have been removed
public  class GroupMemberRemovedSystemEvent extends BaseSystemEvent{

    @SerializedName("groupId")
    public String globalGroupId;

    @SerializedName("admGlobalUserId")
    public String admGlobalUserId;

    @Expose
    @SerializedName("memGlobalUserIds")
    public MembersList membersList;

    public class MembersList {
        @Expose
        @SerializedName("globalUserId")
        public List<String> globalUserIds;
    }

}
