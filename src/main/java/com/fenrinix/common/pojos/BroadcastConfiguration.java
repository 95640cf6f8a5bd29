/*
 * Carries the settings for sending one broadcast: coverage type and distance, audience flags,
 * topic id and colour, and whether the sender is a business. The constructor fixes those values.
 * Position, sender phone and name, and the location profile id are filled in later through
 * setters. The latitude and longitude getters never return null, so callers can read coordinates
 * before they are set.
 */
package com.fenrinix.common.pojos;

public class BroadcastConfiguration {

    int coverageType;
    int coverageDistance;
    boolean isForSubscribers;
    boolean isForLocalBroadcast;
    Double latitude;
    Double longitude;
    String broadcastTopicId;
    String broadcastTopicColor;
    /**
     * Starts as an empty string rather than null, so getSenderPhone returns a value even before
     * setSenderPhone is called; senderPublicName has no such default and stays null until set.
     */
    String senderPhone = "";
    String senderPublicName;
    boolean isBusiness;
    String gpsGlobalProfileId;

    /**
     * Constructor without sender name and phone number
     */
    public BroadcastConfiguration(int coverageType, int coverageDistance, boolean isForSubscribers, boolean isForLocalBroadcast, String broadcastTopicColor, String broadcastTopicId, boolean isBusiness) {
        this.coverageType = coverageType;
        this.coverageDistance = coverageDistance;
        this.isForSubscribers = isForSubscribers;
        this.isForLocalBroadcast = isForLocalBroadcast;
        this.broadcastTopicColor = broadcastTopicColor;
        this.broadcastTopicId = broadcastTopicId;
        this.isBusiness = isBusiness;
    }

    public Double getLatitude() {
        // An unset latitude yields 0.0: the int 0 and the Double are promoted to double, and the
        // result is boxed back into a Double; the longitude getter works the same way.
        return latitude == null ?  0 : latitude;
    }

    public Double getLongitude() {
        return longitude == null ? 0 : longitude;
    }

    public String getBroadcastTopicColor() {
        return broadcastTopicColor;
    }

    public String getBroadcastTopicId() {
        return broadcastTopicId;
    }

    public int getCoverageDistance() {
        return coverageDistance;
    }

    public int getCoverageType() {
        return coverageType;
    }

    public String getGpsGlobalProfileId() {
        return gpsGlobalProfileId;
    }

    public boolean getIsBusiness() {
        return isBusiness;
    }

    public boolean getIsForLocalBroadcast() {
        return isForLocalBroadcast;
    }

    public boolean getIsForSubscribers() {
        return isForSubscribers;
    }

    public String getSenderPhone() {
        return senderPhone;
    }

    public String getSenderPublicName() {
        return senderPublicName;
    }

    public void setGpsGlobalProfileId(String gpsGlobalProfileId) {
        this.gpsGlobalProfileId = gpsGlobalProfileId;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public void setSenderPhone(String senderPhone) {
        this.senderPhone = senderPhone;
    }

    public void setSenderPublicName(String senderPublicName) {
        this.senderPublicName = senderPublicName;
    }

}
