/*
 * Holds one member row of a group profile: id, display name, image, global id, title, admin role
 * and flags for admin, super admin and the current user. The constructor sets the id, name, image
 * and global id, and the rest are filled in through setters.
 */
package com.fenrinix.ui.model;

public class GroupProfileMemberListItem {
    private String memberTitle;
    private String displayName;
    private boolean isMemberAdmin;
    private String adminRole;
    private String imageUrl;
    /**
     * Package-private, unlike the other fields, so classes in this package can read it without the
     * getter.
     */
    int groupMemberId;
    private String uuid;
    /**
     * Separate from the admin flag above; no code here makes one depend on the other.
     */
    private boolean isSuperAdmin;
    /**
     * Starts false; only setMe changes it.
     */
    private boolean me = false;

    /**
     * The title, admin role and both admin flags keep their defaults (null or false) after this
     * runs.
     */
    public GroupProfileMemberListItem(int groupMemberId, String displayName, String imageUrl, String uuid) {
        this.groupMemberId = groupMemberId;
        this.displayName = displayName;
        this.imageUrl = imageUrl;
        this.uuid = uuid;
    }

    public String getAdminRole() {
        return adminRole;
    }

    public String getDisplayName() {
        return displayName;
    }

    /**
     * Returns the uuid field; there is no getter named after uuid itself.
     */
    public String getGlobalUserId() {
        return uuid;
    }

    public int getGroupMemberId() {
        return groupMemberId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getMemberTitle() {
        return memberTitle;
    }

    public boolean isMe() {
        return me;
    }

    public boolean isMemberAdmin() {
        return isMemberAdmin;
    }

    public boolean isSuperAdmin() {
        return isSuperAdmin;
    }

    public void setAdminRole(String adminRole) {
        this.adminRole = adminRole;
    }

    public void setGroupMemberId(int groupMemberId) {
        this.groupMemberId = groupMemberId;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setMe(boolean me) {
        this.me = me;
    }

    public void setMemberAdmin(boolean memberAdmin) {
        isMemberAdmin = memberAdmin;
    }

    public void setMemberTitle(String memberTitle) {
        this.memberTitle = memberTitle;
    }

    /**
     * Writes displayName, which getDisplayName returns.
     */
    public void setName(String displayName) {
        this.displayName = displayName;
    }

    public void setSuperAdmin(boolean superAdmin) {
        isSuperAdmin = superAdmin;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
