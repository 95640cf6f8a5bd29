/*
 * Holds one search result in a recent chat list: the contact or group identity, display name and
 * image, and group, channel and verification details. Values come from the six-argument
 * constructor or from setters, and the no-argument constructor leaves every field at its Java
 * default.
 */
package com.fenrinix.db.viewdata;

public class RecentChatListSearchItem {
    /**
     * Kept as an int although getEntityContactId returns a long, so values always lie within int
     * range when read back.
     */
    private int entityContactId;
    private String entityGlobalContactId;
    private String displayName;
    private int channelId;
    private int channelType;
    private int groupType;
    private String displayImageUrl;
    private boolean isVerified = false;

    public RecentChatListSearchItem() {
    }

    /**
     * The channel id and channel type are not among the arguments and stay 0 until setChannelId
     * and setChannelType are called.
     */
    public RecentChatListSearchItem(int entityContactId, String entityGlobalContactId, String displayName, int groupType, String displayImageUrl, boolean isVerified) {

        this.entityContactId = entityContactId;
        this.entityGlobalContactId = entityGlobalContactId;
        this.groupType = groupType;
        this.displayName = displayName;
        this.displayImageUrl = displayImageUrl;
        this.isVerified = isVerified;
    }

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public int getChannelType() {
        return channelType;
    }

    public void setChannelType(int channelType) {
        this.channelType = channelType;
    }

    public String getDisplayImageUrl() {
        return displayImageUrl;
    }

    public void setDisplayImageUrl(String displayImageUrl) {
        this.displayImageUrl = displayImageUrl;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    /**
     * Widens the stored int, so an id of 42 is returned as 42L.
     */
    public long getEntityContactId() {
        return entityContactId;
    }

    public void setEntityContactId(int entityContactId) {
        this.entityContactId = entityContactId;
    }

    public String getEntityGlobalContactId() {
        return entityGlobalContactId;
    }

    public void setEntityGlobalContactId(String entityGlobalContactId) {
        this.entityGlobalContactId = entityGlobalContactId;
    }

    public int getGroupType() {
        return groupType;
    }

    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }

    public boolean getIsVerified() {
        return this.isVerified;
    }

    public void setIsVerified(boolean isVerified) {
        this.isVerified = isVerified;
    }

}
