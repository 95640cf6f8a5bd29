/*
 * Describes one group, with identity, names, images, QR codes, operator, business and verification
 * flags, members, albums, events, contact details and quota. Gson fills it from JSON using the
 * @SerializedName keys, and setters update it afterward. Several JSON values arrive as nullable
 * Integer, Boolean or numeric strings. The getters turn these into plain values: above zero means
 * true, and null or empty means 0 or false. The setters write values back in the same encoding.
 */
package com.fenrinix.common.datatypes.pojos;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GlobalGroupDetail {
    private int localGroupId;
    @SerializedName("groupId")
    private String globalGroupId;
    @SerializedName("name")
    private String groupName;
    private String globalLocProfId = "";
    @SerializedName("type")
    private String groupType;
    @SerializedName("thumbnailUrl")
    private String groupThumbUri;
    @SerializedName("fullImageUrl")
    private String cloudImageUri;
    private String imageUri;
    private String qrCodeLocalUrl;
    @SerializedName("qrCode")
    private String qrCodeCloudUrl;
    @SerializedName("operatedByPubId")
    private String operatedByPublicGroupId;
    @SerializedName("operatedByGroupName")
    private String operatedByGroupName;
    /**
     * Kept as an Integer to match the JSON field; isVerified treats any value above zero as
     * verified.
     */
    @SerializedName("isVerified")
    private Integer verified = 0;
    @SerializedName("isOperatedByUs")
    private Integer isOperatedByUs = 0;
    @SerializedName("isBusiness")
    private Boolean isBusiness;
    @SerializedName("curtainCount")
    private Integer curtainCount = 0;
    @SerializedName("groupPublicId")
    private String publicGroupId;

    @SerializedName("createdOn")
    private String createdOn;
    @SerializedName("createdBy")
    private String createdBy;
    @SerializedName("description")
    private String description;
    @SerializedName("groupCode")
    private String groupCode;
    @SerializedName("totalMembers")
    private String totalMembers;
    @SerializedName("howJoined")
    private String howJoined;

    /**
     * Starts null; addGroupMember only appends once a list has been supplied by setGroupMembers or
     * from JSON.
     */
    @SerializedName("members")
    private List<GroupMember> groupMembers = null;

    @SerializedName("albums")
    private final List<GroupAlbum> groupAlbums = null;
    @SerializedName("events")
    private final List<GroupEventModel> groupEvents = null;
    @SerializedName("address")
    private String address;
    @SerializedName("adminUrl")
    private String adminUrl;
    @SerializedName("isPaused")
    private Boolean paused = false;
    @SerializedName("storeCode")
    private String storeCode;
    @SerializedName("webUrl")
    private String webUrl;
    @SerializedName("phoneNumber")
    private String phoneNumber;
    @SerializedName("welcomeMessage")
    private String welcomeMessage;

    @SerializedName("monthlyQuota")
    private Integer quota = 0;
    /**
     * refresh has no setter; getRefresh returns false unless the field is set by other means.
     */
    private boolean refresh;
    private int status;
    private double latitude = 0.0d;
    private double longitude = 0.0d;
    private String localUniqRef;


    /**
     * imageUrl is stored in imageUri, the local image field, not in cloudImageUri.
     */
    public GlobalGroupDetail(int localGroupId, String globalGroupId, String groupName,
                             String groupType, String groupThumbUri, String imageUrl) {

        this.localGroupId = localGroupId;
        this.globalGroupId = globalGroupId;
        this.groupName = groupName;
        this.groupType = groupType;
        this.groupThumbUri = groupThumbUri;
        this.imageUri = imageUrl;
    }


    /**
     * A null quota reads as 0.
     */
    public int getQuotaValue() {
        return quota == null ? 0 : quota;
    }

    /**
     * Does nothing while the list is null. Otherwise it adds to the very list held here, so a list
     * given to setGroupMembers is changed as well.
     */
    public void addGroupMember(GroupMember groupMember) {
        if (this.groupMembers != null) {
            this.groupMembers.add(groupMember);
        }
    }

    /**
     * Null or empty reads as 0, and "2" reads as 2. A non-numeric string throws
     * NumberFormatException.
     */
    public int getHowJoined() {
        return TextUtils.isEmpty(howJoined) ? 0 : Integer.parseInt(howJoined);

    }

    /**
     * Null or empty input is stored as "0", so getHowJoined later returns 0 rather than failing to
     * parse.
     */
    public void setHowJoined(String howJoined) {
        if (TextUtils.isEmpty(howJoined)) {
            this.howJoined = "0";
        } else {
            this.howJoined = howJoined;
        }
    }

    public void setQuota(int quota) {
        this.quota = quota;
    }

    /**
     * Null and 0 both give false; 1 gives true.
     */
    public Boolean isVerified() {
        if (this.verified != null && this.verified > 0) {
            return true;
        }

        return false;
    }

    /**
     * Same rule as isVerified: true only for a non-null value above zero.
     */
    public boolean getIsOperatedByUs() {
        return isOperatedByUs != null && isOperatedByUs > 0;
    }

    /**
     * Stored as 1 or 0 for isVerified. Passing null unboxes and throws NullPointerException.
     */
    public void setVerified(Boolean verified) {
        this.verified = verified ? 1 : 0;
    }

    public void setOperatedByUS(boolean isOperatedByUs) {
        this.isOperatedByUs = (isOperatedByUs) ? 1 : 0;
    }

    public void setAsBusiness(boolean isBusiness) {
        this.isBusiness = isBusiness;
    }

    /**
     * True when the curtain count is non-null and above zero, so a count of 3 is curtained and 0
     * is not.
     */
    public boolean getIsCurtained() {
        return curtainCount != null && curtainCount > 0;
    }

    public int getCurtainCount() {
        return curtainCount == null ? 0 : curtainCount;
    }

    /**
     * A missing JSON value, left as null, reads as false.
     */
    public boolean isBusiness() {
        return isBusiness == null ? false : isBusiness;
    }

    public String getAddress() {
        return address;
    }

    public String getAdminUrl() {
        return adminUrl;
    }

    public String getCloudImageUri() {
        return cloudImageUri;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public String getCreatedOn() {
        return createdOn;
    }

    public String getDescription() {
        return description;
    }

    public String getGlobalGroupId() {
        return globalGroupId;
    }

    public String getGlobalLocProfId() {
        return globalLocProfId;
    }

    public List<GroupAlbum> getGroupAlbums() {
        return groupAlbums;
    }

    public String getGroupCode() {
        return groupCode;
    }

    public List<GroupEventModel> getGroupEvents() {
        return groupEvents;
    }

    public List<GroupMember> getGroupMembers() {
        return groupMembers;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getGroupThumbUri() {
        return groupThumbUri;
    }

    public String getGroupType() {
        return groupType;
    }

    public String getImageUri() {
        return imageUri;
    }

    public double getLatitude() {
        return this.latitude;
    }

    public int getLocalGroupId() {
        return localGroupId;
    }

    public String getLocalUniqRef() {
        return localUniqRef;
    }

    public double getLongitude() {
        return this.longitude;
    }

    public String getOperatedByGroupName() {
        return operatedByGroupName;
    }

    public String getOperatedByPublicGroupId() {
        return operatedByPublicGroupId;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getPublicGroupId() {
        return publicGroupId;
    }

    public String getQrCodeCloudUrl() {
        return qrCodeCloudUrl;
    }

    public String getQrCodeLocalUrl() {
        return qrCodeLocalUrl;
    }

    public boolean getRefresh() {
        return refresh;
    }

    public int getStatus() {
        return status;
    }

    public String getStoreCode() {
        return storeCode;
    }

    public String getTotalMembers() {
        return totalMembers;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public String getWelcomeMessage() {
        return welcomeMessage;
    }

    /**
     * Only status 1 counts as active; 0, 2 or any other value returns false.
     */
    public boolean isActive() {
        return this.status == 1;
    }

    /**
     * Returns the boxed value as stored; after setPaused(null) this returns null, unlike
     * isBusiness, which maps null to false.
     */
    public Boolean isPaused() {
        return paused;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCloudImageUri(String cloudImageUri) {
        this.cloudImageUri = cloudImageUri;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public void setCreatedOn(String createdOn) {
        this.createdOn = createdOn;
    }

    /**
     * Accepts null; getCurtainCount and getIsCurtained treat null as 0.
     */
    public void setCurtainCount(Integer curtainCount) {
        this.curtainCount = curtainCount;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setGlobalGroupId(String globalGroupId) {
        this.globalGroupId = globalGroupId;
    }

    public void setGlobalLocProfId(String globalLocProfId) {
        this.globalLocProfId = globalLocProfId;
    }

    public void setGroupCode(String groupCode) {
        this.groupCode = groupCode;
    }

    public void setGroupMembers(List<GroupMember> groupMembers) {
        this.groupMembers = groupMembers;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setGroupThumbUri(String groupThumbUri) {
        this.groupThumbUri = groupThumbUri;
    }

    public void setGroupType(String groupType) {
        this.groupType = groupType;
    }

    public void setImageUri(String imageUri) {
        this.imageUri = imageUri;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLocalGroupId(int localGroupId) {
        this.localGroupId = localGroupId;
    }

    public void setLocalUniqRef(String localUniqRef) {
        this.localUniqRef = localUniqRef;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    /**
     * Writes the field read by getOperatedByPublicGroupId.
     */
    public void setOperatedByGroupId(String operatedByGroupId) {
        this.operatedByPublicGroupId = operatedByGroupId;
    }

    public void setOperatedByGroupName(String operatedByGroupName) {
        this.operatedByGroupName = operatedByGroupName;
    }

    public void setPaused(Boolean paused) {
        this.paused = paused;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setPublicGroupId(String publicGroupId) {
        this.publicGroupId = publicGroupId;
    }

    public void setQrCodeCloudUrl(String qrCodeCloudUrl) {
        this.qrCodeCloudUrl = qrCodeCloudUrl;
    }

    public void setQrCodeLocalUrl(String qrCodeLocalUrl) {
        this.qrCodeLocalUrl = qrCodeLocalUrl;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTotalMembers(String totalMembers) {
        this.totalMembers = totalMembers;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }
}
