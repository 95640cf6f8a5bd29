/*
 * Describes one group in an active-groups listing as Gson maps it from JSON, including its
 * creator, images, links, flags, members, events and albums. Several numeric values arrive as
 * strings and are parsed on each read. The group id and type must be present and numeric, while
 * the confidential flag and join method fall back to 0 when empty. Integer flags from the server
 * are turned into booleans by their getters, and the join status is kept as 1 or 0. The nested
 * Album class carries each album's id, title, cover link and creation text.
 */
package com.fenrinix.webapi.apiresponse.models.groupmodels.activegroupsresponse;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.fenrinix.common.datatypes.pojos.GroupEventModel;

import java.util.List;

public class ActiveGroupModel {

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("address")
    private String address;

    @Expose
    @SerializedName("description")
    private String description;

    @Expose
    @SerializedName("totalMembers")
    private String totalMembers;

    @Expose
    @SerializedName("createdOn") // group created date
    private String createdOn;

    @Expose
    @SerializedName("type") // group type
    private String type;

    @Expose
    @SerializedName("groupCode")
    private String groupCode;

    @Expose
    @SerializedName("channelName")
    private String channelName;

    @Expose
    @SerializedName("confidentialFlag")
    private String confidentialFlag;

    @Expose
    @SerializedName("createdBy")
    private String createdBy;

    @Expose
    @SerializedName("createdByName")
    private String createdByName;

    @Expose
    @SerializedName("phoneNumber")
    private String phoneNumber;

    @Expose
    @SerializedName("createdByMobileNo")
    private String createdByMobileNo;

    @Expose
    @SerializedName("createdByThumbUrl")
    private String createdByThumbUrl;

    @Expose
    @SerializedName("thumbnailUrl")
    private String thumbnailUrl;

    @Expose
    @SerializedName("fullImageUrl")
    private String fullImageUrl;

    /**
     * The JSON key qrCode is stored under a different name and read through getQrCodeCloudUrl.
     */
    @Expose
    @SerializedName("qrCode")
    private String qrCodeCloudUrl;

    @Expose
    @SerializedName("webUrl")
    private String webUrl;

    @Expose
    @SerializedName("storeCode")
    private String storeCode;

    @Expose
    @SerializedName("groupId")
    private String groupId;

    /**
     * Starts at 0 so getQuota has a value when the reply leaves the key out.
     */
    @Expose
    @SerializedName("monthlyQuota")
    private Integer monthlyQuota = 0;

    /**
     * getVerified compares this value against 0, so any positive value counts as verified, while 0
     * or null does not.
     */
    @Expose
    @SerializedName("isVerified")
    private final Integer isVerified = 0;

    @Expose
    @SerializedName("isOperatedByUs")
    private final Integer isOperatedByUs = 0;

    @Expose
    @SerializedName("isPaused")
    private final Boolean isPaused = false;

    /**
     * The key is groupPublicId, which reverses the word order of the key used in the create-group
     * reply.
     */
    @Expose
    @SerializedName("groupPublicId")
    private String publicGroupId;

    /**
     * Join status, held as 1 or 0. It starts at 1, and setStatus writes it from a boolean.
     */
    @SerializedName("groupJoinStatus")
    private int status = 1;

    @SerializedName("howJoined")
    private String howJoined;

    @SerializedName("events")
    private List<GroupEventModel> groupEvents;

    /**
     * Read under the key specialId; getSpecialId returns it with a null fallback of 0.
     */
    @SerializedName("specialId")
    private final Integer special = 0;

    @SerializedName("curtainCount")
    private final Integer curtainCount = 0;

    @Expose
    @SerializedName("groupMembers")
    private List<GroupMember> groupMember = null;

    @SerializedName("specialPlace")
    private String specialPlace;

    @Expose
    @SerializedName("albums")
    private List<Album> groupAlbums = null;



    /** Get and Set Method*/

    public Integer getGroupId() {
        // Parses the stored text on every call. A null, empty or non-numeric id, or one above
        // Integer.MAX_VALUE, throws NumberFormatException. This differs from the create-group
        // reply, which reads ids as long.
        return Integer.parseInt(groupId);
    }

    public void setGroupId(Integer groupId) {
        // Stores the decimal text, so 15 becomes "15". A null argument is stored as "null", which
        // getGroupId then cannot parse.
        this.groupId = String.valueOf(groupId);
    }

    public Integer getType() {
        // Same parsing as getGroupId, with no check for empty or null text.
        return Integer.parseInt(type);
    }

    public void setType(Integer type) {
        this.type = String.valueOf(type);
    }

    public Integer getConfidentialFlag() {
        // Empty or null text reads as 0 and "1" reads as 1; non-numeric text still throws
        // NumberFormatException.
        if(!TextUtils.isEmpty(confidentialFlag)) {
            return Integer.parseInt(confidentialFlag);
        }
        return 0;
    }

    public void setConfidentialFlag(Integer confidentialFlag) {
        this.confidentialFlag = String.valueOf(confidentialFlag);
    }

    public String getAddress() {
        return address;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public String getCreatedByMobileNo() {
        return createdByMobileNo;
    }

    public void setCreatedByMobileNo(String createdByMobileNo) {
        this.createdByMobileNo = createdByMobileNo;
    }

    public String getCreatedByName() {
        return createdByName;
    }

    public String getCreatedByThumbUrl() {
        return createdByThumbUrl;
    }

    public void setCreatedByThumbUrl(String createdByThumbUrl) {
        this.createdByThumbUrl = createdByThumbUrl;
    }

    public String getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(String createdOn) {
        this.createdOn = createdOn;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getFullImageUrl() {
        return fullImageUrl;
    }

    public void setFullImageUrl(String fullImageUrl) {
        this.fullImageUrl = fullImageUrl;
    }

    public String getGroupCode() {
        return groupCode;
    }

    public List<GroupMember> getGroupMember() {
        return groupMember;
    }

    public void setGroupMember(List<GroupMember> groupMember) {
        this.groupMember = groupMember;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getPublicGroupId() {
        return publicGroupId;
    }

    public void setPublicGroupId(String publicGroupId) {
        this.publicGroupId = publicGroupId;
    }

    public String getQrCodeCloudUrl() {
        return qrCodeCloudUrl;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getTotalMembers() {
        return totalMembers;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public void setTotalMembers(String totalMembers) {
        this.totalMembers = totalMembers;
    }

    public String getStoreCode() {
        return storeCode;
    }

    public Integer getQuota() {
        return monthlyQuota;
    }

    public void setQuota(int monthlyQuota) {
        this.monthlyQuota = monthlyQuota;
    }

    public Boolean getVerified() {
        // For example, 2 gives true and 0 gives false; the null check keeps unboxing from
        // throwing.
        return isVerified != null && isVerified > 0;
    }

    public Boolean getOperatedByUsStatus() {
        return isOperatedByUs != null && isOperatedByUs > 0;
    }


    public Boolean getPaused() {
        // Returned as stored, so unlike the other flags it gets no numeric conversion.
        return isPaused;
    }

    public Integer getSpecialId() {
        return special == null ? 0 : special;
    }

    public int getCurtainCount() {
        return curtainCount == null ? 0 : curtainCount;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        // true stores 1 and false stores 0, matching the values getStatus returns.
        this.status =  status ? 1 : 0;
    }


    public int getHowJoined() {
        // Empty or null text gives 0; otherwise the text is parsed, so "3" gives 3, and
        // non-numeric text throws NumberFormatException.
        if (TextUtils.isEmpty(howJoined)) {
            return 0;
        }
        return Integer.parseInt(howJoined);
    }

    public List<GroupEventModel> getGroupEvents() {
        return groupEvents;
    }

    public String getSpecialPlace() {
        return specialPlace;
    }

    public List<Album> getGroupAlbums() {
        return groupAlbums;
    }



    /**
     * Non-static inner class for the entries under the albums key. albumId maps to a long, while
     * the name, cover link and creation time stay as text.
     */
    public class Album {
        @SerializedName("albumId")
        private long globalAlbumId;

        @SerializedName("albumName")
        private String title;

        @SerializedName("albumCoverUrl")
        private String cloudCoverUrl;

        @SerializedName("createdOn")
        private String createdAt;

        public long getGlobalAlbumId() {
            return globalAlbumId;
        }

        public String getTitle() {
            return title;
        }

        public String getCloudCoverUrl() {
            return cloudCoverUrl;
        }

        public String getCreatedAt() {
            return createdAt;
        }
    }



}
