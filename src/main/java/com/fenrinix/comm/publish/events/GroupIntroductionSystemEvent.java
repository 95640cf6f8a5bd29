/*
 * A Gson-mapped group description that extends BaseSystemEvent. Each field is bound through
 * @SerializedName to a short JSON key, so Java fields can be renamed freely, but editing an
 * annotation changes the wire format. Some numeric flags arrive as strings, and their getters
 * convert them.
 */
package com.fenrinix.comm.publish.events;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.fenrinix.common.datatypes.system.BaseSystemEvent;

public class GroupIntroductionSystemEvent extends BaseSystemEvent {

    @SerializedName("name")
    private String groupName;

    @SerializedName("grp_glbId")
    private String globalGroupId;

    @SerializedName("channel")
    private String channelName;

    @SerializedName("adm_name")
    private String adminName;

    @SerializedName("adm_glbId")
    private String adminGlobalId;

    @SerializedName("adm_phone")
    private String adminPhone;

    @SerializedName("adm_imgUrl")
    private String adminImgUrl;

    @SerializedName("typ")
    private String groupType;

    @SerializedName("conf")
    private String isConfidential;

    /**
     * The default of 0 holds only when the key is absent from the JSON, because the no-arg
     * constructor lets the initializer run.
     */
    @SerializedName("monthlyQuota")
    private Integer monthlyQuota = 0;

    @SerializedName("spl_id")
    private final Integer special =0;

    @SerializedName("spl_pl")
    private String specialPlace;

    @SerializedName("thumb_url")
    private String thumbnail_url;

    @SerializedName("uniq_ref")
    private String uniqRef;

    /**
     * Positive numeric value if the current user is super admin of the group.
     */
    @SerializedName("super_admin")
    private String isSuperAdmin;

    /**
     * Null or empty gives false. Otherwise the string is parsed as an int, so "2" gives true and
     * "0" gives false, and a non-numeric value throws NumberFormatException.
     */
    public boolean getIsSuperAdmin() {
        if (TextUtils.isEmpty(isSuperAdmin)) {
            return false;
        } else {
            return Integer.parseInt(isSuperAdmin)>0;
        }
    }

    /**
     * How the group is joined, as a numeric value; 0 when not set.
     */
    @SerializedName("howJoined")
    private String howJoined;

    /**
     * Null or empty gives 0. Otherwise this returns the parsed int, and a non-numeric value throws
     * NumberFormatException.
     */
    public int getHowJoined() {
        if (TextUtils.isEmpty(howJoined)) {
            return 0;
        } else {
            return Integer.parseInt(howJoined);
        }
    }


    /**
     * Gives Gson a constructor to call, so field initializers such as monthlyQuota = 0 apply to
     * deserialized objects.
     */
    public GroupIntroductionSystemEvent() {
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }


    public String getAdminPhone() {
        return adminPhone;
    }

    public void setAdminPhone(String adminPhone) {
        this.adminPhone = adminPhone;
    }

    public String getAdminName() {
        return adminName;
    }

    public void setAdminName(String adminName) {
        this.adminName = adminName;
    }


    public String getGlobalGroupId() {
        return globalGroupId;
    }

    public void setGlobalGroupId(String globalGroupId) {
        this.globalGroupId = globalGroupId;
    }

    public String getThumbnail_url() {
        return thumbnail_url;
    }

    public void setThumbnail_url(String thumbnail_url) {
        this.thumbnail_url = thumbnail_url;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getAdminGlobalId() {
        return adminGlobalId;
    }

    public void setAdminGlobalId(String adminGlobalId) {
        this.adminGlobalId = adminGlobalId;
    }

    public String getGroupType() {
        return groupType;
    }

    public String getAdminImgUrl() {
        return adminImgUrl;
    }

    public void setAdminImgUrl(String adminImgUrl) {
        this.adminImgUrl = adminImgUrl;
    }

    public void setGroupType(String groupType) {
        this.groupType = groupType;
    }

    public String getSpecialPlace() {
        return specialPlace;
    }

    /**
     * Returns the raw string without the numeric conversion that getIsSuperAdmin applies.
     */
    public String getIsConfidential() {
        return isConfidential;
    }

    public void setIsSuperAdmin(String isSuperAdmin) {
        this.isSuperAdmin = isSuperAdmin;
    }

    public void setIsConfidential(String isConfidential) {
        this.isConfidential = isConfidential;
    }

    public String getUniqRef() {
        return uniqRef;
    }

    /**
     * Falls back to 0 when the field is null, so callers always get a non-null Integer.
     */
    public Integer getSpecialId() {
        return special == null? 0: special;
    }

    public Integer getMonthlyQuota() {
        return monthlyQuota;
    }

    public void setMonthlyQuota(Integer monthlyQuota) {
        this.monthlyQuota = monthlyQuota;
    }
}
