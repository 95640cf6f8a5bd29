package com.fenrinix.common.pojos;

import android.location.Location;

import com.fenrinix.common.constants.LocalProfileType;
import com.fenrinix.common.constants.UserLocationType;

import java.io.Serializable;

public class LocationProfile implements Serializable {

    /**
     * The unique id of the profile used in different use-cases
     */
    public String gpsGlobalProfileId;
    /**
     * The optional field for cloud profile image
     */
    public String cloudImageUrl;
    /**
     * The local profile id
     */
    public Integer localGPSMemberProfileId;
    /**
     * The profile image local path
     */
    public String localImageUrl;
    /**
     * The profile image thumbnail local path
     */
    public String localThumbUrl;
    /**
     * The local name title of the profile
     */
    public String displayName;
    /**
     * The profile version id
     */
    public String profileVersionId;
    /**
     * User location recorded actual latitude
     */
    public Double gpsLat;
    /**
     * The user location recorded actual  longitude
     */
    public Double gpsLong;
    /**
     * The optional formatted address of the location
     */
    public String locationAddress;
    /**
     * The Global user id associated with this profile
     */
    public Long globalUserId;
    /**
     * The locality  where location of this profile is from
     */
    public String locality;
    /**
     * The city Id where this profile is from
     */
    public String cityId;
    /**
     * The user quota balance
     */
    public Integer quotaBalance;
    /**
     * The star rating of this profile
     */
    public Integer starRating;
    /**
     * Profile is active or not
     */
    public Boolean isActive;
    /**
     * The timeStamp when this profile was created
     */
    public Long createdOnUTC;
    /**
     * State fields default to empty strings, not null.
     */
    public String stateCode = ""; //State code where the user is located
    public String stateName = ""; //State name where the user is located

    /**
     * Distances are in kilometres unless distUnit is changed.
     */
    public String distUnit = "Km"; // (mile, Km etc) The unit for values provided in distance
    /**
     * locationType defaults to GPS. userLocationType and the cached Location stay null until set.
     */
    public LocalProfileType locationType = LocalProfileType.GPS;
    public UserLocationType userLocationType = null;
    public transient Location locProfileObj = null;



    /**
     * The public getters methods.
     */

    public Integer getLocalGPSMemberProfileId() {
        // These getters turn null into 0 (false for getActive), so an unset value and a real zero
        // look the same to callers.
        return (localGPSMemberProfileId==null ? 0 : localGPSMemberProfileId);
    }

    public Long getGlobalUserId() {
        // The int 0 is widened to long before boxing, so this returns a Long and not an Integer.
        return (globalUserId==null ? 0 : globalUserId);
    }

    public Double getGpsLat() {
        return (gpsLat==null ? 0 : gpsLat);
    }

    public Double getGpsLong() {
        return (gpsLong==null ? 0 : gpsLong);
    }

    public Integer getQuotaBalance() {
        return (quotaBalance==null ? 0 : quotaBalance);
    }

    public Integer getStarRating() {
        return (starRating==null ? 0 : starRating);
    }

    public Boolean getActive() {
        return (isActive != null && isActive);
    }

    public Long getCreatedOnUTC() {
        return (createdOnUTC==null ? 0 : createdOnUTC);
    }


    /**
     * Builds the Location once and caches it. Later changes to gpsLat or gpsLong are not reflected
     * unless locProfileObj is cleared.
     */
    public android.location.Location getMyLocation(){
        if(this.locProfileObj != null){
            return this.locProfileObj;
        }else{
            this.locProfileObj = new android.location.Location("");
            // The null-safe getters give 0 for a coordinate that was never set.
            this.locProfileObj.setLatitude(getGpsLat());
            this.locProfileObj.setLongitude(getGpsLong());
            return this.locProfileObj;
        }
    }

    public UserLocationType getUserLocationType() {
        return userLocationType;
    }

    /**
     * The public setter methods.
     */
    public void setActive(Boolean active) {
        isActive = active;
    }

    public void setCreatedOnUTC(Long createdOnUTC) {
        this.createdOnUTC = createdOnUTC;
    }

    public void setGlobalUserId(Long globalUserId) {
        this.globalUserId = globalUserId;
    }

    public void setGpsGlobalProfileId(String gpsGlobalProfileId) {
        this.gpsGlobalProfileId = gpsGlobalProfileId;
    }

    public void setGpsLat(Double gpsLat) {
        this.gpsLat = gpsLat;
    }

    public void setGpsLong(Double gpsLong) {
        this.gpsLong = gpsLong;
    }

    public void setLocalGPSMemberProfileId(Integer localGPSMemberProfileId) {
        this.localGPSMemberProfileId = localGPSMemberProfileId;
    }

    public void setQuotaBalance(Integer quotaBalance) {
        this.quotaBalance = quotaBalance;
    }

    public void setStarRating(Integer starRating) {
        this.starRating = starRating;
    }

    public void setUserLocationType(UserLocationType userLocationType) {
        this.userLocationType = userLocationType;
    }
}
