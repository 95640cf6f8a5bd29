/*
 * Gson binding for the registration reply. It carries service keys, broadcast radius and message
 * validity settings, the user's global id and QR code, a system notification and the active group
 * list. Several getters convert rather than pass through: the key getters prepend an empty string
 * and the two numeric getters use String.valueOf, so they return text even when the value is
 * missing.
 */
package com.fenrinix.webapi.apiresponse.models.registrationresponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.fenrinix.common.datatypes.system.SystemNotification;
import com.fenrinix.webapi.apiresponse.models.groupmodels.activegroupsresponse.ActiveGroupModel;

import java.util.List;

public class PersonRegistrationResponse {

    @SerializedName("AWS_Access_Key")
    private String awsAccessKey;

    @SerializedName("AWS_Secret_Key")
    private String awsSecretKey;

    @SerializedName("gooApiKey")
    private String googleApiKey;

    @SerializedName("placesApiKey")
    private String placesApiKey;

    @SerializedName("accessKey")
    private String pubnubAccessKey;

    @SerializedName("persRadius")
    private Integer persBroadcastRadiusMtr;

    @SerializedName("mesgValidity")
    private Integer messageValidityDays;

    /**
     * Concatenating with "" turns a missing key into the text "null" rather than a null reference;
     * the same holds for getPlacesApiKey and getPubnubAccessKey.
     */
    public String getGoogleApiKey() {
        return ""+googleApiKey;
    }

    public String getPlacesApiKey() {
        return ""+placesApiKey;
    }

    public String getPubnubAccessKey() { return ""+pubnubAccessKey;    }

    /**
     * A radius of 500 comes back as "500", and a missing value comes back as "null";
     * getMessageValidityDays converts the same way.
     */
    public String getPersBroadcastRadiusMtr() {  return String.valueOf(persBroadcastRadiusMtr);    }

    public String getMessageValidityDays() { return String.valueOf(messageValidityDays);    }


    public List<ActiveGroupModel> getActiveGroupModel() {
        return activeGroupModel;
    }

    /**
     * Null until the JSON supplies "activeGroupModel" or setActiveGroupModel is called, so callers
     * must check before iterating.
     */
    @SerializedName("activeGroupModel")
    private List<ActiveGroupModel> activeGroupModel = null;

    @Expose
    @SerializedName("global_id")
    private String globalId;

    @Expose
    @SerializedName("sys")
    private SystemNotification systemNotification;

    @Expose
    @SerializedName("defaultGroupAdminTitle")
    private String defaultGroupAdminTitle;

    @Expose
    @SerializedName("sKey")
    private String subscriberKey;

    @Expose
    @SerializedName("pKey")
    private String publisherKey;

    @Expose
    @SerializedName("securityCode")
    private String securityCode;

    @Expose
    @SerializedName("userQrcode")
    private String userQrCode;

    /**
     * Held as a string; callers that need a number must parse it.
     */
    @Expose
    @SerializedName("varPhoneLength")
    private String varPhoneLength;


    public String getAwsAccessKey() {
        return awsAccessKey;
    }

    public String getAwsSecretKey() {
        return awsSecretKey;
    }

    public String getDefaultGroupAdminTitle() {
        return defaultGroupAdminTitle;
    }

    public String getGlobalId() {
        return globalId;
    }

    public String getPublisherKey() {
        return publisherKey;
    }

    public String getSecurityCode() {
        return securityCode;
    }

    public String getSubscriberKey() {
        return subscriberKey;
    }

    public SystemNotification getSystemNotification() {
        return systemNotification;
    }

    public String getUserQrCode() {
        return userQrCode;
    }

    public String getVarPhoneLength() {
        return varPhoneLength;
    }

    public void setActiveGroupModel(List<ActiveGroupModel> activeGroupModel) {
        this.activeGroupModel = activeGroupModel;
    }

    public void setPubnubAccessKey(String pubnubAccessKey) {
        this.pubnubAccessKey = pubnubAccessKey;
    }

    public void setSecurityCode(String securityCode) {
        this.securityCode = securityCode;
    }

    public void setVarPhoneLength(String varPhoneLength) {
        this.varPhoneLength = varPhoneLength;
    }
}
