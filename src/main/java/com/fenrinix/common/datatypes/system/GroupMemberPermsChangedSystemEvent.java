/*
 * Gson payload reporting a member's changed permission flags in a group, along with their name,
 * title and picture url.
 */
package com.fenrinix.common.datatypes.system;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

// notifying the group that a specific role has changed for the member
public  class GroupMemberPermsChangedSystemEvent extends BaseSystemEvent {

    @SerializedName("globalUserId")
    public String globalUserId;

    /**
     * The JSON key is the Java keyword public, which is why the field is named isPublic.
     */
    @SerializedName("public")
    @Expose
    public Integer isPublic;

    /**
     * The flags are boxed Integers, so each one is null when its key is absent.
     */
    @SerializedName("superAdmin")
    @Expose
    public Integer superAdmin;

    @SerializedName("events")
    @Expose
    public Integer events;

    @SerializedName("publish")
    @Expose
    public Integer publish;

    @SerializedName("addMember")
    @Expose
    public Integer addMember;

    @SerializedName("album")
    @Expose
    public Integer album;

    @SerializedName("memberName")
    @Expose
    public String memberName;

    @SerializedName("memberTitle")
    @Expose
    public String memberTitle;

    @SerializedName("profilePicUrl")
    @Expose
    public String profilePicUrl;


    @SerializedName("globalGroupId")
    public String globalGroupId;
}
