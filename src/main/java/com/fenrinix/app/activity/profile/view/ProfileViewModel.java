/*
 * Holds the profile and group details of one member as a plain mutable object. Every value is
 * stored by its setter and returned unchanged by its getter, with no checks and no derivation
 * between related fields. The only value built up piece by piece is the permission list, which
 * grows through addPermission. Object and string fields are null and numeric fields are 0 until
 * their setter is called, so readers must handle unset values.
 */
package com.fenrinix.app.activity.profile.view;

import com.fenrinix.common.constants.GroupType;

import java.util.ArrayList;
import java.util.List;

public class ProfileViewModel {
    private String name;
    /**
     * Created once and never replaced. It starts empty and keeps insertion order and duplicates,
     * so adding the same name twice lists it twice.
     */
    private final List<String> permissionNames=new ArrayList<>();

    private String quotes;

    /**
     * Local and cloud image locations are separate fields. Setting one never changes the other, so
     * callers choose which to read.
     */
    private String localProfileImageUrl;
    private String localProfileThumbUrl;

    private String localCoverImageUrl;
    private String cloudCoverImageUrl;

    private String cloudProfileImageUrl;

    private String localGroupId;

    /**
     * Country code, full number and number without the code are set independently. Nothing here
     * keeps them consistent, so a caller that changes one must set the others too.
     */
    private String CC;
    private String groupName;

    private String phoneNumber;
    private String phoneNumberWithOutCC;

    private String localQrUrl;
    private String cloudQrImageUrl;

    private String globalGroupId;

    private String helpdeskTitle;

    /**
     * A plain long with no unit fixed by this class; it stays 0 until setJoinedTimeStamp is
     * called.
     */
    private long joinedTimeStamp;

    private GroupType groupType;

    private long groupMemberId;

    private long uuid;
    private String publicName;

    /**
     * Appends without checking for null or an existing entry.
     */
    public void addPermission(String permissionName){
        permissionNames.add(permissionName);
    }
    public String getName() {
        return name;
    }

    /**
     * Returns the live internal list, not a copy, so changes made by the caller are seen by every
     * later reader.
     */
    public List<String> getPermissionNames() {
        return permissionNames;
    }

    public String getQuotes() {
        return quotes;
    }

    public String getLocalProfileImageUrl() {
        return localProfileImageUrl;
    }

    public String getLocalProfileThumbUrl() {
        return localProfileThumbUrl;
    }

    public String getLocalCoverImageUrl() {
        return localCoverImageUrl;
    }

    public String getCloudCoverImageUrl() {
        return cloudCoverImageUrl;
    }

    public String getCloudProfileImageUrl() {
        return cloudProfileImageUrl;
    }

    public String getLocalGroupId() {
        return localGroupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getLocalQrUrl() {
        return localQrUrl;
    }

    public String getGlobalGroupId() {
        return globalGroupId;
    }

    public String getHelpdeskTitle() {
        return helpdeskTitle;
    }

    public long getJoinedTimeStamp() {
        return joinedTimeStamp;
    }

    public GroupType getGroupType() {
        return groupType;
    }

    public long getGroupMemberId() {
        return groupMemberId;
    }

    public long getUuid() {
        return uuid;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getPhoneNumberWithOutCC() {
        return phoneNumberWithOutCC;
    }

    public String getCC() {
        return CC;
    }

    public String getPublicName() {
        return publicName;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setQuotes(String quotes) {
        this.quotes = quotes;
    }

    public void setLocalProfileImageUrl(String localProfileImageUrl) {
        this.localProfileImageUrl = localProfileImageUrl;
    }

    public void setLocalProfileThumbUrl(String localProfileThumbUrl) {
        this.localProfileThumbUrl = localProfileThumbUrl;
    }

    public void setLocalCoverImageUrl(String localCoverImageUrl) {
        this.localCoverImageUrl = localCoverImageUrl;
    }

    public void setCloudCoverImageUrl(String cloudCoverImageUrl) {
        this.cloudCoverImageUrl = cloudCoverImageUrl;
    }

    public void setCloudProfileImageUrl(String cloudProfileImageUrl) {
        this.cloudProfileImageUrl = cloudProfileImageUrl;
    }

    public void setLocalGroupId(String localGroupId) {
        this.localGroupId = localGroupId;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setLocalQrUrl(String localQrUrl) {
        this.localQrUrl = localQrUrl;
    }

    public void setGlobalGroupId(String globalGroupId) {
        this.globalGroupId = globalGroupId;
    }

    public void setHelpdeskTitle(String helpdeskTitle) {
        this.helpdeskTitle = helpdeskTitle;
    }

    public void setJoinedTimeStamp(long joinedTimeStamp) {
        this.joinedTimeStamp = joinedTimeStamp;
    }

    public void setGroupType(GroupType groupType) {
        this.groupType = groupType;
    }

    public void setGroupMemberId(long groupMemberId) {
        this.groupMemberId = groupMemberId;
    }

    public void setUuid(long uuid) {
        this.uuid = uuid;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setPublicName(String publicName) {
        this.publicName = publicName;
    }

    public void setPhoneNumberWithOutCC(String phoneNumberWithOutCC) {
        this.phoneNumberWithOutCC = phoneNumberWithOutCC;
    }

    public void setCC(String CC) {
        this.CC = CC;
    }
}
