/*
 * Represents one group event as exchanged in JSON, with each cloud field bound to its wire key by
 * @SerializedName. Dates, times, coordinates and ids are kept as the Strings that were received,
 * so any parsing is left to callers. Only a no-argument constructor exists. addedBy,
 * createdDateUTC, globalGroupId, globalEventId and localGroupId have getters but no setters, so
 * within this class they are filled only by deserialization.
 */
package com.fenrinix.common.datatypes.pojos;

import com.google.gson.annotations.SerializedName;

public class GroupEventModel {
    @SerializedName("image")
    private String eventPhotoCloudUrl;
    /**
     * localGroupId has no annotation, so Gson reads and writes it under its Java field name.
     */
    private int localGroupId;
    @SerializedName("locDesc")
    private String locationHint;
    /**
     * Latitude and longitude are strings, so a malformed coordinate passes through unchecked until
     * a caller parses it.
     */
    @SerializedName("locLat")
    private String lattitude;
    @SerializedName("locLon")
    private String longitude;
    @SerializedName("expiryDate")
    private String expiryDate;
    /**
     * Gson matches keys case-sensitively, so the payload must spell "createdBY" and "createOn"
     * exactly as written here.
     */
    @SerializedName("createdBY")
    private String addedBy;
    @SerializedName("createOn")
    private String createdDateUTC;
    @SerializedName("title")
    private String eventTitle;
    @SerializedName("description")
    private String description;
    @SerializedName("startTime")
    private String startDateTime;
    @SerializedName("endTime")
    private String endDateTime;
    /**
     * When the JSON has no "scheduleType" key, the field keeps this initial value of 0 because
     * Gson builds the object with the no-argument constructor.
     */
    @SerializedName("scheduleType")
    private Integer scheduleType = 0;
    @SerializedName("groupId")
    private String globalGroupId;
    @SerializedName("eventId")
    private String globalEventId;

    public GroupEventModel(){}

    /**
     * Unboxes the stored Integer. A value set through setScheduleType is autoboxed back into the
     * field.
     */
    public int getScheduleType() {
        return scheduleType;
    }

    public void setScheduleType(int scheduleType) {
        this.scheduleType = scheduleType;
    }

    public String getAddedBy() {
        return addedBy;
    }

    public String getCreatedDateUTC() {
        return createdDateUTC;
    }

    public String getDescription() {
        return description;
    }

    public String getEndDateTime() {
        return endDateTime;
    }

    public String getEventPhotoCloudUrl() {
        return eventPhotoCloudUrl;
    }

    public String getEventTitle() {
        return eventTitle;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public String getGlobalEventId() {
        return globalEventId;
    }

    public String getGlobalGroupId() {
        return globalGroupId;
    }

    public String getLattitude() {
        return lattitude;
    }

    public int getLocalGroupId() {
        return localGroupId;
    }

    public String getLocationHint() {
        return locationHint;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getStartDateTime() {
        return startDateTime;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEndDateTime(String endDateTime) {
        this.endDateTime = endDateTime;
    }

    public void setEventPhotoCloudUrl(String eventPhotoCloudUrl) {
        this.eventPhotoCloudUrl = eventPhotoCloudUrl;
    }

    public void setEventTitle(String eventTitle) {
        this.eventTitle = eventTitle;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    public void setLattitude(String lattitude) {
        this.lattitude = lattitude;
    }

    public void setLocationHint(String locationHint) {
        this.locationHint = locationHint;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setStartDateTime(String startDateTime) {
        this.startDateTime = startDateTime;
    }
}
