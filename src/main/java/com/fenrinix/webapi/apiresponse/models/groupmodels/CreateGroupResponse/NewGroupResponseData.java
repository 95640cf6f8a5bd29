/*
 * Holds the data block returned when a group is created, filled by Gson from the JSON keys named
 * in each @SerializedName. Numeric and location values are read through getters that turn a
 * missing value into zero, so callers get 0 rather than null. The group id arrives as text and is
 * converted to a long on every read. The fields are independent of each other, and no call order
 * is needed.
 */
package com.fenrinix.webapi.apiresponse.models.groupmodels.CreateGroupResponse;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NewGroupResponseData {

    @SerializedName("groupId")
    private String groupId;

    @SerializedName("publicGroupCode")
    private String publicGroupCode;

    @SerializedName("channelName")
    private String channelName;

    /**
     * The JSON key is qrCode, not groupQrCode, so renaming the field is harmless but changing the
     * annotation breaks the mapping.
     */
    @SerializedName("qrCode")
    private String groupQrCode;

    @SerializedName("groupCreatorQrCodeUrl")
    private String groupCreatorQrCodeUrl;

    @SerializedName("groupCreatorPublicId")
    private String groupCreatorPublicId;

    @SerializedName("webUrl")
    private String webUrl;

    @SerializedName("publicGroupId")
    private String publicGroupId;

    @SerializedName("quota")
    private Integer quota;

    /**
     * This field is public, so callers can read the raw value, which may be null, while getGpsLat
     * substitutes 0.0.
     */
    @Expose
    @SerializedName("locLat")
    public Double gpsLat;

    @Expose
    @SerializedName("locLong")
    public Double gpsLong;

    @Expose
    @SerializedName("creatorGPSProfileId")
    private String gpsGlobalProfileId;

    @Expose
    @SerializedName("bonusCredits")
    private Integer bonusCredits;

    @SerializedName("tagId")
    private String tagId;

    @SerializedName("tagName")
    private String tagName;

    /** Get and Set Method */

    public long getGroupId() {
        // Null or empty text gives 0. Otherwise the text must be a decimal long, so "1042" gives
        // 1042L, and non-numeric text such as "abc" throws NumberFormatException.
        if(!TextUtils.isEmpty(groupId)) {
            return Long.parseLong(groupId);
        }
        return 0;
    }

    public void setGroupId(long groupId) {
        // Stores the number as its decimal text so getGroupId can parse it back; 7L is kept as
        // "7".
        this.groupId = String.valueOf(groupId);
    }

    public void setGroupId(String groupId) {
        // Keeps the text as given, so a non-numeric value fails only later, when getGroupId parses
        // it.
        this.groupId = groupId;
    }


    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public int getQuota() {
        // Unboxing a null Integer would throw, so a missing quota reads as 0.
        return quota == null ? 0 : quota;
    }

    public Double getGpsLat() {
        // Returns a boxed Double that is never null; a missing coordinate reads as 0.0, which
        // callers cannot tell apart from a real zero.
        return gpsLat == null ? 0.0 : gpsLat;
    }

    public Double getGpsLong() {
        return gpsLong == null ? 0.0 : gpsLong;
    }

    public String getGpsGlobalProfileId() {
        return gpsGlobalProfileId;
    }

    public Integer getBonusCredits() {
        return bonusCredits == null ? 0 : bonusCredits;
    }

    public String getTagId() {
        return tagId;
    }

    public String getTagName() {
        return tagName;
    }

    public String getGroupQrCode() {
        return groupQrCode;
    }

    public void setGroupQrCode(String groupQrCode) {
        this.groupQrCode = groupQrCode;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    public String getGroupCreatorPublicId() {
        return groupCreatorPublicId;
    }

    public void setGroupCreatorPublicId(String groupCreatorPublicId) {
        this.groupCreatorPublicId = groupCreatorPublicId;
    }

    public String getGroupCreatorQrCodeUrl() {
        return groupCreatorQrCodeUrl;
    }

    public void setGroupCreatorQrCodeUrl(String groupCreatorQrCodeUrl) {
        this.groupCreatorQrCodeUrl = groupCreatorQrCodeUrl;
    }

    public String getPublicGroupId() {
        return publicGroupId;
    }

    public void setPublicGroupId(String publicGroupId) {
        this.publicGroupId = publicGroupId;
    }

    public String getPublicGroupCode() {
        return publicGroupCode;
    }
}
