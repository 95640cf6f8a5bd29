/*
 * Gson payload describing an event added to a group: its ids, who added it, and its type, title,
 * text, image, place and time bounds, all held as strings.
 */
package com.fenrinix.common.datatypes.system;

import com.google.gson.annotations.SerializedName;

// notifying the group that a new event has been added
public   class GroupEventAddedEvent extends BaseSystemEvent{

    @SerializedName("globalEventId")
    public String globalEventId;

    @SerializedName("globalGroupId")
    public String globalGroupId;

    @SerializedName("addedBy")
    public String addedBy;

    @SerializedName("eventType")
    public String eventType;

    @SerializedName("eventTitle")
    public String eventTitle;

    @SerializedName("eventDesc")
    public String eventDesc;

    @SerializedName("eventImg")
    public String eventImg;

    @SerializedName("location")
    public String location;

    /**
     * The locLatLong key holds a single string; nothing here splits or parses it.
     */
    @SerializedName("locLatLong")
    public String locLatLong;

    @SerializedName("locDesc")
    public String locDesc;

    /**
     * startTime, endTime and expTime read the startDt, endDt and expDt keys, so renaming these
     * fields must keep the annotations.
     */
    @SerializedName("startDt")
    public String startTime;

    @SerializedName("endDt")
    public String endTime;

    @SerializedName("expDt")
    public String expTime;
}
