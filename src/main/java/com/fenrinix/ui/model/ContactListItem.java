/*
 * Holds one contact row: its ids, name, local and cloud images, phone data, active state and flags
 * for membership and two kinds of selection. Each field has a plain getter and setter, and no
 * method reads more than one field.
 */
package com.fenrinix.ui.model;

public class ContactListItem {
    private int contactId;
    private String localImagePath;
    private String title;
    private String cloudImageUrl;
    private String globalUUID;
    private String phoneNumber;
    /**
     * A boxed Boolean, so it stays null when the no-argument constructor is used or when null is
     * passed in; unboxing that null throws NullPointerException.
     */
    private Boolean isActive;
    private boolean isMember;
    /**
     * Invite selection and multi-chat selection are separate flags, and nothing here ties one to
     * the other.
     */
    private boolean isInviteSelect;
    private boolean isMultiChatSelect;
    /**
     * Stays 0 until the setter is called, because neither constructor sets it.
     */
    private long phoneBookContactId;

    public ContactListItem() {
    }

    /**
     * Sets six fields; the cloud image URL and phone number stay null, the member and multi-chat
     * flags stay false, and the phone book id stays 0.
     */
    public ContactListItem(int contactId, String localImagePath, String title, String globalUUID, boolean isInviteSelect, Boolean isActive) {
        this.contactId = contactId;
        this.localImagePath = localImagePath;
        this.title = title;
        this.globalUUID = globalUUID;
        this.isInviteSelect = isInviteSelect;
        this.isActive = isActive;
    }

    public String getCloudImageUrl() {
        return cloudImageUrl;
    }

    public int getContactId() {
        return contactId;
    }

    public String getGlobalUUID() {
        return globalUUID;
    }

    public String getLocalImagePath() {
        return localImagePath;
    }

    public long getPhoneBookContactId() {
        return phoneBookContactId;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Returns the boxed value as it is, null included.
     */
    public Boolean isActive() {
        return isActive;
    }

    public boolean isInviteSelect() {
        return isInviteSelect;
    }

    public boolean isMember() {
        return isMember;
    }

    public boolean isMultiChatSelect() {
        return isMultiChatSelect;
    }

    public void setCloudImageUrl(String cloudImageUrl) {
        this.cloudImageUrl = cloudImageUrl;
    }

    public void setContactId(int contactId) {
        this.contactId = contactId;
    }

    public void setGlobalUUID(String globalUUID) {
        this.globalUUID = globalUUID;
    }

    public void setInviteSelect(boolean inviteSelect) {
        isInviteSelect = inviteSelect;
    }

    public void setLocalImagePath(String localImagePath) {
        this.localImagePath = localImagePath;
    }

    public void setMember(boolean member) {
        isMember = member;
    }

    public void setMultiChatSelect(boolean multiChatSelect) {
        isMultiChatSelect = multiChatSelect;
    }

    public void setPhoneBookContactId(long phoneBookContactId) {
        this.phoneBookContactId = phoneBookContactId;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
