/*
 * Holds one group row: name, address, image URL, group type, active state, and flags for bookmark,
 * connecting, verified, operator, and two kinds of home group. The flags start false, and only
 * setters change them after construction.
 */
package com.fenrinix.ui.model;

import com.fenrinix.common.constants.GroupType;

public class GroupListItem {
    private String groupName;
    private String address;
    private boolean isActive;
    private String imageUrl;
    private GroupType groupType;
    private boolean isBookmarked = false;
    private boolean isConnecting = false;
    private boolean verified = false;
    private boolean operatedByUs = false;
    private String memberAddedBy;
    /**
     * This flag and the next one are stored separately, and no code here links them.
     */
    private boolean isHomeGroup = false;
    private boolean isMyHomeGroup = false;

    /**
     * Leaves every object field null and the active flag false until the setters run.
     */
    public GroupListItem() {
    }

    /**
     * Sets the five main fields; the six flags keep their false defaults and the name of whoever
     * added the member stays null.
     */
    public GroupListItem(String groupName, String imageUrl, String address, boolean isActive, GroupType groupType) {
        this.groupName = groupName;
        this.imageUrl = imageUrl;
        this.address = address;
        this.isActive = isActive;
        this.groupType = groupType;
    }

    public String getAddress() {
        return address;
    }

    public String getGroupName() {
        return groupName;
    }

    public GroupType getGroupType() {
        return groupType;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * Three of the boolean getters use the getIs prefix, while the others use is.
     */
    public boolean getIsBookmarked() {
        return isBookmarked;
    }

    public boolean getIsConnecting() {
        return isConnecting;
    }

    public boolean getIsHomeGroup() {
        return isHomeGroup;
    }

    public String getMemberAddedBy() {
        return memberAddedBy;
    }

    public boolean isActive() {
        return isActive;
    }

    public boolean isMyHomeGroup() {
        return isMyHomeGroup;
    }

    /**
     * Returns the value held under the name operatedByUs, which the setter below writes.
     */
    public boolean isOperatedByUs() {
        return operatedByUs;
    }

    public boolean isVerified() {
        return verified;
    }

    public void setActive(boolean active) {
        isActive = active;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setBookmarked(boolean bookmarked) {
        isBookmarked = bookmarked;
    }

    public void setConnecting(boolean connecting) {
        isConnecting = connecting;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setGroupType(GroupType groupType) {
        this.groupType = groupType;
    }

    public void setHomeGroup(boolean homeGroup) {
        isHomeGroup = homeGroup;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setMemberAddedBy(String memberAddedBy) {
        this.memberAddedBy = memberAddedBy;
    }

    public void setMyHomeGroup(boolean myHomeGroup) {
        isMyHomeGroup = myHomeGroup;
    }

    public void setOperatedByUs(boolean operatedByUs) {
        this.operatedByUs = operatedByUs;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }
}
