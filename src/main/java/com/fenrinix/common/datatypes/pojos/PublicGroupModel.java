/*
 * Holds one public group's data: its ids, title, description, promo line, member count, city,
 * location text, a latLong string, a cloud image URL, local image and thumbnail paths, and flags
 * for active and operated-by-us. Every field is public and many also have accessors, so callers
 * can read or write a value either way and reach the same field. The constructor fills only the
 * group id and title. All other fields start as null, false or 0 until they are set.
 */
package com.fenrinix.common.datatypes.pojos;

/**
 * Model for a public group
 */
public class PublicGroupModel {
    public boolean isActive;
    public boolean operatedByUs;
    public String cityId;
    public String cloudUrl;
    public String globalGroupId;
    public String groupDescription;
    public String groupPromoline;
    public String groupTitle;
    /**
     * Stored as one string. This class does not split it into latitude and longitude, unlike
     * Schedule.setLatLong.
     */
    public String latLong;
    public String locationString;
    /**
     * Kept as a String rather than a number, so a caller that needs to count or compare must parse
     * it first.
     */
    public String memberCount;
    public String publicGroupId;
    public String suggestedReason;
    /**
     * Written through setId. There is no getter, so reads go through this public field.
     */
    public int Id;
    public String localImagePath;
    public String localThumbnail;

    /**
     * The second argument is stored in groupTitle. No other field is touched.
     */
    public PublicGroupModel(String publicGroupId, String groupName) {
        this.groupTitle = groupName;
        this.publicGroupId = publicGroupId;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getCloudUrl() {
        return cloudUrl;
    }

    public void setCloudUrl(String cloudUrl) {
        this.cloudUrl = cloudUrl;
    }

    public String getGlobalGroupId() {
        return globalGroupId;
    }

    public void setGlobalGroupId(String globalGroupId) {
        this.globalGroupId = globalGroupId;
    }

    public String getGroupDescription() {
        return groupDescription;
    }

    public void setGroupDescription(String groupDescription) {
        this.groupDescription = groupDescription;
    }

    public String getGroupPromoline() {
        return groupPromoline;
    }

    public void setGroupPromoline(String groupPromoline) {
        this.groupPromoline = groupPromoline;
    }

    public String getGroupTitle() {
        return groupTitle;
    }

    public void setGroupTitle(String groupTitle) {
        this.groupTitle = groupTitle;
    }

    public void setId(int id) {
        Id = id;
    }

    /**
     * Writes the public isActive field. There is no matching getter, so callers read the field
     * directly.
     */
    public void setActive(boolean active) {
        isActive = active;
    }

    public String getLatLong() {
        return latLong;
    }

    public void setLatLong(String latLong) {
        this.latLong = latLong;
    }

    public String getLocalImagePath() {
        return localImagePath;
    }

    public void setLocalImagePath(String localImagePath) {
        this.localImagePath = localImagePath;
    }

    public String getLocalThumbnail() {
        return localThumbnail;
    }

    public void setLocalThumbnail(String localThumbnail) {
        this.localThumbnail = localThumbnail;
    }

    public String getLocationString() {
        return locationString;
    }

    public void setLocationString(String locationString) {
        this.locationString = locationString;
    }

    public String getMemberCount() {
        return memberCount;
    }

    public void setMemberCount(String memberCount) {
        this.memberCount = memberCount;
    }

    public boolean isOperatedByUs() {
        return operatedByUs;
    }

    public void setOperatedByUs(boolean operatedByUs) {
        this.operatedByUs = operatedByUs;
    }

    public String getPublicGroupId() {
        return publicGroupId;
    }

    public void setPublicGroupId(String publicGroupId) {
        this.publicGroupId = publicGroupId;
    }

    public String getSuggestedReason() {
        return suggestedReason;
    }

    public void setSuggestedReason(String suggestedReason) {
        this.suggestedReason = suggestedReason;
    }
}
