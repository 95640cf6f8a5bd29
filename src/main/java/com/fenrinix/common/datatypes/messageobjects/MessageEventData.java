/*
 * Holds a scheduled event carried in a message, read from JSON by Gson. Start and end are kept as
 * decimal text of epoch milliseconds, and the accessors parse them, treating empty or non-positive
 * text as absent. The schedule type code is converted through ScheduleType only when it is
 * positive, and that conversion decides the multi-day check.
 */
package com.fenrinix.common.datatypes.messageobjects;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.fenrinix.common.constants.ScheduleType;

import java.util.Calendar;
import java.util.Date;

@SuppressWarnings("WeakerAccess")
public class MessageEventData {
    @SerializedName("eventType")
    public Integer scheduleType = 0;
    @SerializedName("startDt")
    public String startDateTime;
    @SerializedName("endDt")
    public String endDateTime;
    @SerializedName("eventTitle")
    public String eventTitle;
    @SerializedName("eventDesc")
    public String eventDesc;
    @SerializedName("expDt")
    public String expTime;
    @SerializedName("location")
    public String location;
    @SerializedName("lat")
    public String locLat;
    @SerializedName("lon")
    public String locLong;
    @SerializedName("locDesc")
    public String locHint;
    @SerializedName("eventImg")
    public String eventPhotoCloudUrl;
    public String localImagePath;
    public String localThumbnailPath;

    public boolean hasStartDateTime() {
        // Empty or null text and a value of 0 or less both count as no start; for example "0"
        // gives false and "5000" gives true.
        if (TextUtils.isEmpty(startDateTime)) return false;
        return Long.parseLong(startDateTime) > 0;
    }

    public boolean hasEndDateTime() {
        if (TextUtils.isEmpty(endDateTime)) return false;
        return Long.parseLong(endDateTime) > 0;
    }

    public long getStartDateTime() {
        // Returns 0 when no start is set, the same value that setStartDateTime(0) stores and that
        // hasStartDateTime then reads as absent.
        return hasStartDateTime() ? Long.parseLong(this.startDateTime) : 0;
    }

    public void setStartDateTime(long dateTime) {
        this.startDateTime = String.valueOf(dateTime);
    }

    public long getEndDateTime() {
        return hasEndDateTime() ? Long.parseLong(this.endDateTime) : 0;
    }

    public void setEndDateTime(long dateTime) {
        this.endDateTime = String.valueOf(dateTime);
    }

    public boolean isMultiDaysSchedule() {
        return (getScheduleType() == ScheduleType.MULTI_DAYS || getScheduleType() == ScheduleType.MULTI_DAYS_START_END);
    }

    public ScheduleType getScheduleType() {
        return hasScheduleType() ? ScheduleType.getScheduleType(this.scheduleType) : null;
    }

    /**
     * True when the local hour (the 24-hour HOUR_OF_DAY field) or the minute is non-zero. For example,
     * 00:00 gives false and 12:00 gives true. A missing start is read as 0, the epoch.
     */
    public boolean hasStartTime() {
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.setTime(new Date(getStartDateTime()));
        return (mCalendar.get(Calendar.HOUR_OF_DAY) + mCalendar.get(Calendar.MINUTE))>0;
    }

    /**
     * Applies the hasStartTime check to the end: true only when the end's local hour or minute is
     * non-zero, and a missing end reads as 0.
     */
    public boolean hasEndTime() {
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.setTime(new Date(getEndDateTime()));
        return (mCalendar.get(Calendar.HOUR_OF_DAY) + mCalendar.get(Calendar.MINUTE))>0;
    }

    public boolean hasScheduleType() { return this.scheduleType > 0; }

    public boolean hasImage() {
        return !TextUtils.isEmpty(eventPhotoCloudUrl);
    }

    public boolean isImageSaved() {
        return !TextUtils.isEmpty(localImagePath);
    }
}
