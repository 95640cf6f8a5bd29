/*
 * Gson binding for a public group record, with its location, images, codes, counters and members.
 * Numeric flags arrive as Integers and the is/get accessors turn them into booleans, treating null
 * as false. Latitude and longitude arrive as strings and are parsed on each read. Flag fields
 * start at 0 (isPaused at false), so a key missing from the JSON leaves that default in place when
 * Gson builds the object through the implicit no-arg constructor. Member entries are read into the
 * nested Member type.
 */
package com.fenrinix.webapi.apiresponse.models.publicgroupresponse;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PublicGroupResponseModel {

    public Integer getMonthlyQuota() {
        return monthlyQuota;
    }

    /**
     * Any positive value counts as verified, so 1 and 2 both give true, while 0, negatives and
     * null give false.
     */
    public Boolean isVerified() {
        return isVerified != null && isVerified.intValue() > 0;
    }

    /**
     * True only for a badge id of exactly 1; a badge of 2 gives false even though getBadgeId
     * reports 2.
     */
    public Boolean isFenrinixStar() {
        return badgeId != null && badgeId.intValue() == 1;
    }

    /**
     * Maps a null badge to 0, so callers get a number; a badge of 3 stays 3.
     */
    public Integer getBadgeId() {
        return badgeId == null ? 0 : badgeId.intValue();
    }

    public Boolean isOperatedByUs() {
        return isOperatedByUs != null && isOperatedByUs.intValue() > 0;
    }

    public Boolean isPaused() {
        return isPaused != null && isPaused;
    }

    /**
     * Same positive-means-true rule as isVerified, but returns a primitive boolean.
     */
    public boolean getIsBusiness() {
        return isBusiness != null && isBusiness.intValue() > 0;
    }

    /**
     * Reads the field bound to the JSON "status" key; a status of 1 reports active, while 0 or
     * null reports inactive.
     */
    public boolean getActive() {
        return isActive != null && isActive.intValue() > 0;
    }

    /**
     * An empty or missing latitude yields 0; otherwise the text is parsed, so "12.5" gives 12.5
     * and non-numeric text throws NumberFormatException.
     */
    public double getLatitude() {
        if (TextUtils.isEmpty(latitude)) return 0;
        else
            return Double.parseDouble(latitude);
    }

    /**
     * Same rule as getLatitude: empty or null gives 0, otherwise the parsed value.
     */
    public double getLongitude() {
        if (TextUtils.isEmpty(longitude)) return 0;
        else
            return Double.parseDouble(longitude);
    }

    @SerializedName("mapLocationId")
    @Expose
    private String mapLocationId;
    @SerializedName("gpsLocProfId")
    @Expose
    private String gpsLocProfId;
    /**
     * Bound to the JSON "status" key despite its name; read through getActive.
     */
    @SerializedName("status")
    @Expose
    private Integer isActive;
    @SerializedName("mapServiceProvider")
    @Expose
    private String mapServiceProvider;
    @SerializedName("globalGroupId")
    @Expose
    private String globalGroupId;
    @SerializedName("groupCode")
    @Expose
    private String groupCode;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("phoneNumber")
    @Expose
    private String phoneNumber;
    @SerializedName("address")
    @Expose
    private String address;
    @SerializedName("thumbnailUrl")
    @Expose
    private String thumbnailUrl;
    @SerializedName("webUrl")
    @Expose
    private String webUrl;
    @SerializedName("fullImageUrl")
    @Expose
    private String fullImageUrl;
    @SerializedName("qrCode")
    @Expose
    private String qrCode;
    @SerializedName("promoLine")
    @Expose
    private String promoLine;
    @SerializedName("groupPublicId")
    @Expose
    private String groupPublicId;
    @SerializedName("createdOn")
    @Expose
    private String createdOn;
    @SerializedName("description")
    @Expose
    private String description;
    @SerializedName("latitude")
    @Expose
    private String latitude;
    @SerializedName("longitude")
    @Expose
    private String longitude;
    /**
     * Kept as the raw string from the JSON; it is not derived from the members list.
     */
    @SerializedName("totalMembers")
    @Expose
    private String totalMembers;
    @SerializedName("members")
    @Expose
    private List<Member> members;
    /**
     * Defaults to 0 when the JSON omits it, and getMonthlyQuota returns it unchanged, including
     * null if the JSON holds an explicit null.
     */
    @SerializedName("monthlyQuota")
    @Expose
    private Integer monthlyQuota = 0;
    @SerializedName("isVerified")
    @Expose
    private Integer isVerified = 0;
    @SerializedName("isBusiness")
    @Expose
    private Integer isBusiness = 0;
    @Expose
    @SerializedName("badgeId")
    private Integer badgeId = 0;
    @Expose
    @SerializedName("isOperatedByUs")
    private Integer isOperatedByUs = 0;

    @Expose
    @SerializedName("isPaused")
    private final Boolean isPaused = false;

    @SerializedName("operatedByPubId")
    private String operatedByPublicGroupId;

    @SerializedName("operatedByGroupName")
    private String operatedByGroupName;

    public String getGpsLocProfileId() {
        return gpsLocProfId;
    }

    public String getMapLocationId() {
        return mapLocationId;
    }

    public String getMapServiceProvider() {
        return mapServiceProvider;
    }

    public String getGlobalGroupId() {
        return globalGroupId;
    }

    public String getGroupCode() {
        return groupCode;
    }

    public String getName() {
        return name;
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

    public String getAddress() {
        return address;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public String getFullImageUrl() {
        return fullImageUrl;
    }

    public String getQrCode() {
        return qrCode;
    }

    public String getPromoLine() {
        return promoLine;
    }

    public String getGroupPublicId() {
        return groupPublicId;
    }

    public String getCreatedOn() {
        return createdOn;
    }

    public String getDescription() {
        return description;
    }

    public String getTotalMembers() {
        return totalMembers;
    }

    public List<Member> getMembers() {
        return members;
    }

    /**
     * One member entry of the group. The "public" key is read into publicType as a string, and the
     * class has getters only, so its values come from Gson alone.
     */
    public class Member {

        @SerializedName("globalUserId")
        private String globalUserId;
        @SerializedName("publicProfileQrCode")
        private String publicProfileQrCode;
        @SerializedName("public")
        private String publicType;
        @SerializedName("groupMemberPublicId")
        private String groupMemberPublicId;
        @SerializedName("memberTitle")
        private String memberTitle;

        @SerializedName("name")
        private String name;
        @SerializedName("thumbUrl")
        private String thumbUrl;

        public String getGlobalUserId() {
            return globalUserId;
        }

        public String getPublicProfileQrCode() {
            return publicProfileQrCode;
        }

        public String getPublicType() {
            return publicType;
        }

        public String getGroupMemberPublicId() {
            return groupMemberPublicId;
        }

        public String getMemberTitle() {
            return memberTitle;
        }

        public String getName() {
            return name;
        }

        public String getThumbUrl() {
            return thumbUrl;
        }
    }
}
