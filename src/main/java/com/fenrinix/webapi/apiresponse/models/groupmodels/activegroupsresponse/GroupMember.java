/*
 * Describes one member of a group as Gson maps it from JSON. It covers identity, contact details,
 * image and QR links, and per-member values such as events, album, publish, addMember and
 * superAdmin. Most values are returned as received. The exceptions are getCreatedBy, which
 * replaces a missing creator with 0, and getIsActive, which turns the status text into a boolean.
 * Several fields are read under JSON keys that differ from their names.
 */
package com.fenrinix.webapi.apiresponse.models.groupmodels.activegroupsresponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GroupMember {

    @Expose
    @SerializedName("globalUserId")
    private String globalUserId;

    /**
     * Read under the key publicProfileQrCode and exposed through getCloudQrCodeUrl.
     */
    @Expose
    @SerializedName("publicProfileQrCode")
    private String cloudQrCodeUrl;

    @Expose
    @SerializedName("createdOn")
    private String createdOn;

    /**
     * Boxed, so a missing value arrives as null until getCreatedBy replaces it.
     */
    @Expose
    @SerializedName("createdBy")
    private Long createdBy;

    @Expose
    @SerializedName("groupId")
    private Integer groupId;

    @Expose
    @SerializedName("events")
    private Integer events;

    @Expose
    @SerializedName("album")
    private Integer album;

    /**
     * The key public is a Java keyword, so the field carries another name; no accessor reads it.
     */
    @Expose
    @SerializedName("public")
    private String isPublic;

    @Expose
    @SerializedName("publish")
    private Integer publish;

    @Expose
    @SerializedName("addMember")
    private Integer addMember;

    @Expose
    @SerializedName("superAdmin")
    private Integer superAdmin;

    @Expose
    @SerializedName("groupMemberPublicId")
    private String publicId;

    /**
     * Read under the key mobileNo and returned by getPhoneNumber.
     */
    @Expose
    @SerializedName("mobileNo")
    private String phoneNumber;

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("memberTitle")
    private String memberTitle;

    @Expose
    @SerializedName("thumbUrl")
    private String cloudImageUrl;

    @SerializedName("howJoined")
    private String howJoined;

    /**
     * Status text that starts as "1", so a member counts as active when the reply leaves the key
     * out; it is read only through getIsActive.
     */
    @SerializedName("status")
    private String isActive = "1";


    /** Get and Set Method */

    public String getGlobalUserId() {
        return globalUserId;
    }

    public void setGlobalUserId(String globalUserId) {
        this.globalUserId = globalUserId;
    }

    public long getCreatedBy() {
        // Writes 0 into the field itself on the first read of a missing value, so the stored field
        // holds 0 afterwards, not only the returned value.
        if (createdBy == null) {
            createdBy = 0l;
        }
        return createdBy;
    }

    public void setCreatedBy(long createdBy) {
        this.createdBy = createdBy;
    }

    public Integer getGroupId() {
        return groupId;
    }

    public void setGroupId(Integer groupId) {
        this.groupId = groupId;
    }

    public Integer getPublish() {
        return publish;
    }

    public void setPublish(Integer publish) {
        this.publish = publish;
    }

    public Integer getAddMember() {
        return addMember;
    }

    public void setAddMember(Integer addMember) {
        this.addMember = addMember;
    }

    public String getPublicId() {
        return publicId;
    }

    public void setPublicId(String publicId) {
        this.publicId = publicId;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getName() {
        return name;
    }


    public String getCloudQrCodeUrl() {
        return cloudQrCodeUrl;
    }


    public void setCloudQrCodeUrl(String cloudQrCodeUrl) {
        this.cloudQrCodeUrl = cloudQrCodeUrl;
    }

    public Integer getEvents() {
        return events;
    }

    public void setEvents(Integer events) {
        this.events = events;
    }

    public Integer getAlbum() {
        return album;
    }

    public void setAlbum(Integer album) {
        this.album = album;
    }

    public Integer getSuperAdmin() {
        return superAdmin;
    }

    public void setSuperAdmin(Integer superAdmin) {
        this.superAdmin = superAdmin;
    }

    public boolean getIsActive() {
        // The comparison ignores case: "1" gives true, while "0", "true" or null give false.
        // Calling equalsIgnoreCase on the literal keeps a null field from throwing.
        return "1".equalsIgnoreCase(isActive);
    }

    public void setCreatedOn(String createdOn) {
        this.createdOn = createdOn;
    }

    public String getCreatedOn() {
        return createdOn;
    }

    public String getHowJoined() {
        return howJoined;
    }

    public String getCloudImageUrl() {
        return cloudImageUrl;
    }

    public String getMemberTitle() {
        return memberTitle;
    }
}
