/*
 * Models a scheduled message or event with text, location, map and photo images, start and end
 * stamps in epoch milliseconds, a ScheduleType and a fixed ScheduleSource. The date and time
 * setters rebuild startDateTime and endDateTime through private Calendar helpers in the default
 * time zone, so the day can change while the time of day is kept, or the reverse.
 * getStartTimeForCalendar and getEndTimeForCalendar turn the stamps into calendar bounds chosen by
 * ScheduleType. getExpiryDateUTC takes the end stamp or, when there is none, works one out from
 * the start day.
 */
package com.fenrinix.common.datatypes.pojos;

import android.text.TextUtils;

import com.fenrinix.common.constants.EventType;
import com.fenrinix.common.constants.ScheduleSource;
import com.fenrinix.common.constants.ScheduleType;
import com.fenrinix.common.util.TimeUtil;

import java.util.Calendar;
import java.util.Date;

import org.joda.time.DateTime;

/**
 * Model class for saving scheduled messages and events
 */
public class Schedule {
    private String mapImageCloudUrl;
    private String location;
    private String locationHint;
    private String latitude;
    private String longitude;
    private String eventTitle;
    private String description;
    private String mapImageLocalPath;
    private String eventPhotoLocalPath;
    private String eventPhotoCloudUrl;

    /**
     * Epoch milliseconds. A value of 0 means unset, which hasStartDateTime and hasEndDateTime test
     * with a greater-than-zero check.
     */
    private long startDateTime;
    private long endDateTime;
    private long expiryDateUTC;
    private long createdDateUTC;

    private boolean isActive;
    private boolean isScheduled;

    private EventType eventType;
    private ScheduleType scheduleType;
    /**
     * Final and set only by the constructor, so the source cannot change after creation.
     */
    private final ScheduleSource scheduleSource;

    private long globalEventId;
    private int localGroupId;
    private long globalGroupId;
    private long addedBy;
    private int id;

    private String globalMessageId;
    private String publicGroupId;

    public Schedule(ScheduleSource source) {

        this.scheduleSource = source;
    }

    /**
     * Splits on commas and accepts exactly two parts: "12.5,77.6" sets latitude to "12.5" and
     * longitude to "77.6". Null, empty, one-part or three-part input leaves both fields unchanged.
     * String.split drops trailing empty strings, so "12.5," gives one part and is ignored. The
     * parts are neither trimmed nor parsed.
     */
    public void setLatLong(String latLong) {
        if (!TextUtils.isEmpty(latLong)) {
            String[] latLong_part = latLong.split(",");
            if (latLong_part != null && latLong_part.length == 2) {
                latitude = latLong_part[0];
                longitude = latLong_part[1];
            }
        }
    }

    /**
     * Recomputes the value through calculateExpiryTime on every call.
     */
    public long getExpiryDateUTC() {
        return calculateExpiryTime();
    }

    /**
     * A set end stamp is returned as it is. With no end (0), the method takes the start, moves it
     * to the next day at 00:00:00 local time and passes that Date through
     * TimeUtil.convertLocalToUTC. For example, a start at 18:30 becomes 00:00 of the following day
     * before the conversion.
     */
    private long calculateExpiryTime() {
        long utcExpiry = 0;
        if (getEndDateTime() == 0) {
            Date dateTime = new DateTime(getStartDateTime()).plusDays(1).withHourOfDay(0).withMinuteOfHour(0)
                    .withSecondOfMinute(0).toDate();
            dateTime = TimeUtil.convertLocalToUTC(dateTime);
            utcExpiry = dateTime.getTime();
        } else {
            utcExpiry = getEndDateTime();
        }
        return utcExpiry;
    }

    /**
     * scheduleType must be set first, because a switch on a null enum throws NullPointerException.
     * MULTI_DAYS and SINGLE_FULLDAY move the start to midnight; the time reaches midnight by
     * setting the 12-hour HOUR field to 0 together with AM_PM set to AM. Any other type returns
     * the start unchanged.
     */
    public long getStartTimeForCalendar() {
        Calendar startCal = Calendar.getInstance();
        startCal.setTime(new Date(getStartDateTime()));
        ScheduleType type = getScheduleType();
        switch (type) {
            case MULTI_DAYS:
            case SINGLE_FULLDAY:
                startCal.set(Calendar.HOUR, 0);
                startCal.set(Calendar.MINUTE, 0);
                startCal.set(Calendar.SECOND, 0);
                startCal.set(Calendar.AM_PM, Calendar.AM);
                break;
        }
        return startCal.getTime().getTime();
    }

    /**
     * MULTI_DAYS uses the end stamp, and SINGLE_FULLDAY and SINGLE_DAY_AT_TIME use the start
     * stamp; each sets the time to 23:59:00 through HOUR 11, MINUTE 59 and PM. The two START_END
     * types return the stored end. An unlisted type leaves the current time, and a null type
     * throws NullPointerException.
     */
    public long getEndTimeForCalendar() {
        Calendar endCal = Calendar.getInstance();
        ScheduleType type = getScheduleType();
        switch (type) {
            case MULTI_DAYS:
                endCal.setTime(new Date(getEndDateTime()));
                endCal.set(Calendar.HOUR, 11);
                endCal.set(Calendar.MINUTE, 59);
                endCal.set(Calendar.SECOND, 0);
                endCal.set(Calendar.AM_PM, Calendar.PM);
                break;
            case SINGLE_FULLDAY:
            case SINGLE_DAY_AT_TIME:
                endCal.setTime(new Date(getStartDateTime()));
                endCal.set(Calendar.HOUR, 11);
                endCal.set(Calendar.MINUTE, 59);
                endCal.set(Calendar.SECOND, 0);
                endCal.set(Calendar.AM_PM, Calendar.PM);
                break;
            case SINGLE_DAY_START_END:
            case MULTI_DAYS_START_END:
                endCal.setTime(new Date(getEndDateTime()));
                break;
        }
        return endCal.getTime().getTime();
    }

    /**
     * Returns "latitude,longitude" only when both parts are non-empty, otherwise null, so its
     * result can be passed back to setLatLong(String).
     */
    public String getLatLong() {
        if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)) {
            return latitude + "," + longitude;
        }
        return null;
    }

    public boolean hasStartDateTime() {
        return getStartDateTime() > 0;
    }

    public boolean hasEndDateTime() {
        return getEndDateTime() > 0;
    }

    public boolean hasMapImage() {
        return !TextUtils.isEmpty(mapImageCloudUrl);
    }

    public boolean isMultiDaysSchedule() {
        return getScheduleType() == ScheduleType.MULTI_DAYS || getScheduleType() == ScheduleType.MULTI_DAYS_START_END;
    }

    public boolean isFulldaySchedule() {
        return getScheduleType() == ScheduleType.SINGLE_FULLDAY;
    }

    public boolean isFixedTimeEvent() {
        return getScheduleType() == ScheduleType.SINGLE_DAY_AT_TIME;
    }

    public boolean hasImage() {
        return !TextUtils.isEmpty(eventPhotoCloudUrl);
    }

    public boolean isImageSaved() {
        return !TextUtils.isEmpty(eventPhotoLocalPath);
    }

    public boolean isMapImageSaved() {
        return !TextUtils.isEmpty(mapImageLocalPath);
    }

    public boolean hasLocationAddress() {
        return !TextUtils.isEmpty(location);
    }

    /**
     * Checks each coordinate on its own, so setLatLong(String, String) with one empty value leaves
     * this false.
     */
    public boolean hasLocationGPS() {
        return !TextUtils.isEmpty(getLatitude()) && !TextUtils.isEmpty(getLongitude());
    }

    /**
     * Counts an address or a map image as a location. GPS coordinates alone do not make this true.
     */
    public boolean hasLocation() {
        return hasLocationAddress() || hasMapImage();
    }

    /**
     * If a start exists, only the day, month and year come from date and the stored time of day is
     * kept: 14:30 on one day combined with a stamp from another day gives 14:30 on that other day.
     * With no start yet, date is stored whole, including its time.
     */
    public void setStartDate(long date) {
        if (hasStartDateTime()) {
            Calendar calendar = setDateToDateTime(getStartDateTime(), date);
            setStartDateTime(calendar.getTime().getTime());
        } else {
            setStartDateTime(date);
        }
    }

    public void setEndDate(long date) {
        if (hasEndDateTime()) {
            Calendar calendar = setDateToDateTime(getEndDateTime(), date);
            setEndDateTime(calendar.getTime().getTime());
        } else {
            setEndDateTime(date);
        }
    }

    /**
     * Keeps the day of the current start, takes hour and minute from time, and zeroes seconds and
     * milliseconds. If the start is still 0, the day comes from epoch millisecond 0 in local time,
     * so call setStartDate first.
     */
    public void setStartTime(long time) {
        Calendar calendar;
        calendar = setTimeToDate(getStartDateTime(), time);
        setStartDateTime(calendar.getTime().getTime());
    }

    /**
     * Follows the same rule as setStartTime; an unset end likewise gives the epoch day.
     */
    public void setEndTime(long time) {
        Calendar calendar;
        calendar = setTimeToDate(getEndDateTime(), time);
        setEndDateTime(calendar.getTime().getTime());
    }

    /**
     * Setting 0 makes hasEndDateTime false and sends calculateExpiryTime to its start-based
     * branch.
     */
    public void resetEndDate() {
        setEndDateTime(0);
    }

    public void delTimeFromStartDate() {
        Calendar calendar = removeTimePortion(getStartDateTime());
        setStartDateTime(calendar.getTime().getTime());
    }

    public void delTimeFromEndDate() {
        Calendar calendar = removeTimePortion(getEndDateTime());
        setEndDateTime(calendar.getTime().getTime());
    }

    /**
     * Copies date, month and year from the second stamp into a Calendar built from the first,
     * keeping the first stamp's time of day.
     */
    private Calendar setDateToDateTime(long tobeModifiedTimeStamp, long dateFromThisTimeStamp) {
        Calendar tobe_cal = getCalendarFromTimeStamp(tobeModifiedTimeStamp);
        Calendar source_cal = getCalendarFromTimeStamp(dateFromThisTimeStamp);
        tobe_cal.set(Calendar.DATE, source_cal.get(Calendar.DATE));
        tobe_cal.set(Calendar.MONTH, source_cal.get(Calendar.MONTH));
        tobe_cal.set(Calendar.YEAR, source_cal.get(Calendar.YEAR));
        return tobe_cal;
    }

    /**
     * Builds the Calendar from the time source, overwrites its date with the target's date, then
     * clears seconds and milliseconds.
     */
    private Calendar setTimeToDate(long tobeModifiedDateTimeStamp, long timeFromThisTimeStamp) {
        Calendar tobe_cal = getCalendarFromTimeStamp(timeFromThisTimeStamp);
        Calendar source_cal = getCalendarFromTimeStamp(tobeModifiedDateTimeStamp);
        tobe_cal.set(Calendar.DATE, source_cal.get(Calendar.DATE));
        tobe_cal.set(Calendar.MONTH, source_cal.get(Calendar.MONTH));
        tobe_cal.set(Calendar.YEAR, source_cal.get(Calendar.YEAR));
        tobe_cal.set(Calendar.SECOND, 0);
        tobe_cal.set(Calendar.MILLISECOND, 0);
        return tobe_cal;
    }

    private Calendar removeTimePortion(long datetimeStamp) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date(datetimeStamp));
        cal.set(Calendar.HOUR, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.AM_PM, Calendar.AM);
        return cal;
    }

    /**
     * Each call returns a new Calendar in the default time zone, so callers can change it without
     * affecting other calls.
     */
    private Calendar getCalendarFromTimeStamp(long tobeModifiedTimeStamp) {
        Date date_obj = new Date(tobeModifiedTimeStamp);
        Calendar date_cal = Calendar.getInstance();
        date_cal.setTime(date_obj);
        return date_cal;
    }

    public long getAddedBy() {
        return addedBy;
    }

    public void setAddedBy(long addedBy) {
        this.addedBy = addedBy;
    }

    public long getCreatedDateUTC() {
        return createdDateUTC;
    }

    public void setCreatedDateUTC(long createdDateUTC) {
        this.createdDateUTC = createdDateUTC;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public long getEndDateTime() {
        return endDateTime;
    }

    public void setEndDateTime(long endDateTime) {
        this.endDateTime = endDateTime;
    }

    public String getEventPhotoCloudUrl() {
        return eventPhotoCloudUrl;
    }

    public void setEventPhotoCloudUrl(String eventPhotoCloudUrl) {
        this.eventPhotoCloudUrl = eventPhotoCloudUrl;
    }

    public String getEventPhotoLocalPath() {
        return eventPhotoLocalPath;
    }

    public void setEventPhotoLocalPath(String eventPhotoLocalPath) {
        this.eventPhotoLocalPath = eventPhotoLocalPath;
    }

    public String getEventTitle() {
        return eventTitle;
    }

    public void setEventTitle(String eventTitle) {
        this.eventTitle = eventTitle;
    }

    public EventType getEventType() {
        return eventType;
    }

    public void setEventType(EventType eventType) {
        this.eventType = eventType;
    }

    public long getGlobalEventId() {
        return globalEventId;
    }

    public void setGlobalEventId(long globalEventId) {
        this.globalEventId = globalEventId;
    }

    public long getGlobalGroupId() {
        return globalGroupId;
    }

    public void setGlobalGroupId(long globalGroupId) {
        this.globalGroupId = globalGroupId;
    }

    public String getGlobalMessageId() {
        return globalMessageId;
    }

    public void setGlobalMessageId(String globalMessageId) {
        this.globalMessageId = globalMessageId;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getLatitude() {
        return latitude;
    }

    /**
     * Stores both values as given, without the emptiness and two-part checks of
     * setLatLong(String).
     */
    public void setLatLong(String latitude, String longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public int getLocalGroupId() {
        return localGroupId;
    }

    public void setLocalGroupId(int localGroupId) {
        this.localGroupId = localGroupId;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getLocationHint() {
        return locationHint;
    }

    public void setLocationHint(String locationHint) {
        this.locationHint = locationHint;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getMapImageCloudUrl() {
        return mapImageCloudUrl;
    }

    public void setMapImageCloudUrl(String mapImageCloudUrl) {
        this.mapImageCloudUrl = mapImageCloudUrl;
    }

    public String getMapImageLocalPath() {
        return mapImageLocalPath;
    }

    public void setMapImageLocalPath(String mapImageLocalPath) {
        this.mapImageLocalPath = mapImageLocalPath;
    }

    public String getPublicGroupId() {
        return publicGroupId;
    }

    public void setPublicGroupId(String publicGroupId) {
        this.publicGroupId = publicGroupId;
    }

    public ScheduleSource getScheduleSource() {
        return scheduleSource;
    }

    public ScheduleType getScheduleType() {
        return scheduleType;
    }

    public void setScheduleType(ScheduleType scheduleType) {
        this.scheduleType = scheduleType;
    }

    public long getStartDateTime() {
        return startDateTime;
    }

    public void setStartDateTime(long startDateTime) {
        this.startDateTime = startDateTime;
    }

    public boolean isActive() {
        return isActive;
    }

    public void setActive(boolean active) {
        isActive = active;
    }

    public boolean isScheduledEvent() {
        return isScheduled;
    }

    public void setScheduledEvent(boolean scheduled) {
        isScheduled = scheduled;
    }
}
