/*
 * Stores scheduled events in the SQLite "schedules" table and converts between rows and Schedule
 * objects: insertSchedule flattens a Schedule into ContentValues, and every read passes each
 * cursor row through getEvent. Each public method except the migration takes a handle from
 * getOpenDBConnection and ends with closeDBConnection, so no cursor or handle outlives a call. The
 * two list queries keep only rows whose scheduled and active flags are 1 and whose start is at or
 * after a normalized timestamp, sorted by start ascending. createOneTimeExecAddColumn copies rows
 * from a "schedules_new" backup into this table and then drops the backup, so it needs both tables
 * to exist first.
 */
package com.fenrinix.db.tables;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.fenrinix.common.constants.ScheduleSource;
import com.fenrinix.common.constants.ScheduleType;
import com.fenrinix.common.datatypes.pojos.Schedule;
import com.fenrinix.common.util.TimeUtil;
import com.fenrinix.common.util.Util;

import java.util.ArrayList;
import java.util.List;

public class SchedulesTable extends BaseDBTable {

    public static final String TABLE_NAME = "schedules";
    /**
     * Stored value of a true flag; the list queries bind it for both the scheduled and the active
     * column, matching getEvent, which reads every flag as true only when it equals 1.
     */
    public static final int IS_SCHEDULED_INT = 1;

    /**
     * Empty until the constructor replaces it with the value from Util.getTAG; insertSchedule and
     * the migration log with their own literal tags instead.
     */
    String TAG = "";

    /**
     * Because of the UNIQUE pair, a second row with the same globalEventId and globalMessageId is
     * rejected; SQLite treats NULLs as distinct here, so rows with a null message id never clash
     * with each other. isActive defaults to 1, while addedBy, isAddedToCal and isSched default to
     * 0.
     */
    public static final String SCHEDULER_TABLE_CREATE = " CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
            + Columns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + Columns.GROUP_ID + " INTEGER NOT NULL, "
            + Columns.GLOBAL_GROUP_ID + " INTEGER NOT NULL, "
            + Columns.GLOBAL_EVENT_ID + " INTEGER NOT NULL, "
            + Columns.GLOBAL_MESSAGE_ID + " VARCHAR, "
            + Columns.EXPIRY_DATE_UTC + " INTEGER NOT NULL, "
            + Columns.EVENT_TITLE + " VARCHAR NOT NULL, "
            + Columns.EVENT_DESC + " VARCHAR NOT NULL, "
            + Columns.EVENT_PHOTO_LOCAL + " VARCHAR, "
            + Columns.EVENT_PHOTO_WEB_URL + " VARCHAR, "
            + Columns.SCHEDULE_TYPE + " INTEGER NOT NULL, "
            + Columns.SCHEDULE_START + " INTEGER NOT NULL, "
            + Columns.SCHEDULE_END + " INTEGER, "
            + Columns.LOC_LATLONG + " VARCHAR, "
            + Columns.LOC_DESC + " VARCHAR, "
            + Columns.LOCATION + " VARCHAR, "
            + Columns.IS_ACTIVE + " INTEGER DEFAULT  1, "
            + Columns.ADDED_BY + " INTEGER DEFAULT  0, "
            + Columns.ADDED_TO_CAL + " INTEGER DEFAULT  0, "
            + Columns.CREATED_DATE_UTC + " INTEGER NOT NULL, "
            + Columns.SCHEDULE_SOURCE + " INTEGER NOT NULL, "
            + Columns.IS_SCHEDULED + " INTEGER DEFAULT  0, "
            + Columns.MAP_IMAGE_URL + " VARCHAR, "
            + Columns.MAP_IMAGE_LOCAL + " VARCHAR, "
            + "" + " UNIQUE ("
            + Columns.GLOBAL_EVENT_ID + ","
            + Columns.GLOBAL_MESSAGE_ID + ")"
            + ");";
    /**
     * Projection used by every query; it names all 24 table columns, so every getColumnIndex
     * lookup in getEvent finds its column.
     */
    private final String[] columns = { Columns._ID, Columns.GROUP_ID, Columns.GLOBAL_GROUP_ID, Columns.GLOBAL_EVENT_ID, Columns.GLOBAL_MESSAGE_ID,
                                        Columns.EVENT_TITLE, Columns.EVENT_DESC, Columns.EVENT_PHOTO_LOCAL, Columns.EVENT_PHOTO_WEB_URL,
                                        Columns.IS_ACTIVE,
                                        Columns.SCHEDULE_TYPE, Columns.SCHEDULE_START, Columns.SCHEDULE_END,
                                        Columns.LOC_LATLONG, Columns.LOC_DESC, Columns.LOCATION,
                                        Columns.ADDED_BY, Columns.CREATED_DATE_UTC, Columns.EXPIRY_DATE_UTC, Columns.ADDED_TO_CAL, Columns.SCHEDULE_SOURCE,
                                        Columns.IS_SCHEDULED, Columns.MAP_IMAGE_URL, Columns.MAP_IMAGE_LOCAL};

    /**
     * Column names shared by the create statement, the projection, ContentValues keys and where
     * clauses; changing a value here changes the name used in the schema and in every query.
     */
    public class Columns {

        public static final String _ID = "_id";
        public static final String GROUP_ID = "groupId";
        public static final String GLOBAL_GROUP_ID = "globalGroupId";
        public static final String GLOBAL_EVENT_ID = "globalEventId";
        public static final String GLOBAL_MESSAGE_ID = "globalMessageId";
        public static final String EVENT_TITLE = "eventTitle";
        public static final String EVENT_DESC = "eventDesc";
        public static final String EVENT_PHOTO_LOCAL = "eventPhotoLocal";
        public static final String EVENT_PHOTO_WEB_URL = "eventPhotoWeb";
        public static final String SCHEDULE_TYPE = "scheduleType";
        public static final String SCHEDULE_START = "scheduleStart";
        public static final String SCHEDULE_END = "scheduleEnd";
        public static final String LOC_LATLONG = "locLatLong";
        public static final String LOC_DESC = "locDesc";
        public static final String LOCATION = "location";
        public static final String IS_ACTIVE = "isActive";
        public static final String ADDED_BY = "addedBy";
        public static final String CREATED_DATE_UTC = "createdDateUTC";
        public static final String EXPIRY_DATE_UTC = "expiryDateUTC";
        public static final String ADDED_TO_CAL = "isAddedToCal";
        public static final String SCHEDULE_SOURCE = "schedSource";
        public static final String IS_SCHEDULED = "isSched";
        public static final String MAP_IMAGE_URL = "mapImageWeb";
        public static final String MAP_IMAGE_LOCAL = "mapImageLocal";
    }

    public SchedulesTable(Context context) {
        super(context);
        TAG = Util.getTAG(SchedulesTable.class);
    }

    /**
     * The expiry column is filled from getEndTimeForCalendar, and addedBy is passed as text;
     * SQLite's INTEGER affinity turns numeric text such as "42" back into the integer 42.
     */
    public long insertSchedule(Schedule schedule) {
        return this.insertSchedule(schedule.getLocalGroupId(), schedule.getGlobalGroupId(), schedule.getGlobalEventId(), schedule.getGlobalMessageId(),
                schedule.getEventTitle(), schedule.getDescription(), schedule.getEventPhotoLocalPath(), schedule.getEventPhotoCloudUrl(),
                schedule.getScheduleType(), schedule.getStartDateTime(), schedule.getEndDateTime(),
                schedule.getLatLong(), schedule.getLocationHint(),  schedule.getLocation(),
                schedule.isActive(), String.valueOf(schedule.getAddedBy()), schedule.getCreatedDateUTC(), schedule.getEndTimeForCalendar(), schedule.getScheduleSource(), schedule.isScheduledEvent(),
                schedule.getMapImageCloudUrl(), schedule.getMapImageLocalPath());
    }

    /**
     * Returns the new row id, or 0 when scheduleSource is null or the insert throws, so 0 is the
     * only failure signal. scheduleType must be non-null because getTypeValue is called on it
     * before the try block.
     */
    public long insertSchedule(long localGroupId, long globalGroupId, long eventGlobalId, String msgId, String eventTitle, String eventDesc,
                               String eventPhotoLocalPath, String eventPhotoCloudUrl, ScheduleType scheduleType, long learnStartDateTime,
                               long learnEndDateTime, String latLong, String locationName, String location, boolean active, String addedBy,
                               long createdDateUTC, long expiryDateUTC, ScheduleSource scheduleSource, boolean isScheduledEvent,
                               String mapImagePathCloud, String mapImagePathLocal) {

        long ret = 0;

        // Checked before any database work, so a null source neither opens nor closes a
        // connection.
        if (scheduleSource == null) {
            return 0;
        }

        ContentValues values = new ContentValues();
        values.put(Columns.GROUP_ID, localGroupId);
        values.put(Columns.GLOBAL_GROUP_ID, globalGroupId);
        values.put(Columns.GLOBAL_EVENT_ID, eventGlobalId);
        values.put(Columns.GLOBAL_MESSAGE_ID, msgId);
        values.put(Columns.EVENT_TITLE, eventTitle);
        values.put(Columns.EVENT_DESC, eventDesc);
        values.put(Columns.EVENT_PHOTO_LOCAL, eventPhotoLocalPath);
        values.put(Columns.EVENT_PHOTO_WEB_URL, eventPhotoCloudUrl);
        values.put(Columns.SCHEDULE_TYPE, scheduleType.getTypeValue());
        values.put(Columns.SCHEDULE_START, learnStartDateTime);
        values.put(Columns.SCHEDULE_END, learnEndDateTime);
        values.put(Columns.LOC_LATLONG, latLong);
        values.put(Columns.LOC_DESC, locationName);
        values.put(Columns.LOCATION, location);
        // ContentValues stores the boolean, and SQLite keeps it as 1 or 0, which getEvent reads
        // back with == 1.
        values.put(Columns.IS_ACTIVE, active);
        values.put(Columns.ADDED_BY, addedBy);
        values.put(Columns.CREATED_DATE_UTC, createdDateUTC);
        values.put(Columns.EXPIRY_DATE_UTC, expiryDateUTC);
        values.put(Columns.SCHEDULE_SOURCE, scheduleSource.getTypeValue());
        values.put(Columns.IS_SCHEDULED, isScheduledEvent);
        values.put(Columns.MAP_IMAGE_URL, mapImagePathCloud);
        values.put(Columns.MAP_IMAGE_LOCAL, mapImagePathLocal);

        try {
            // With CONFLICT_ABORT, a duplicate event/message pair or a null title or description
            // raises an exception instead of returning -1; it is caught here, so ret stays 0.
            ret = getOpenDBConnection().insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_ABORT);
        } catch (Exception ex) {
            Log.e("TAG", "insertGroupEvent", ex);
        }
        // Runs after both success and a caught failure, so the connection is released either way.
        closeDBConnection();
        return ret;
    }

    /**
     * Builds a Schedule from the cursor's current row without moving the cursor. The stored source
     * and type integers are turned back into enums through their lookup methods, the source being
     * required by the constructor. _id and the local group id are read as int, and the active and
     * scheduled flags are true only for the stored value 1.
     */
    private Schedule getEvent(Cursor cursor) {

        int scheduleSourceInt = cursor.getInt(cursor.getColumnIndex(Columns.SCHEDULE_SOURCE));
        ScheduleSource scheduleSource = ScheduleSource.getScheduleSource(scheduleSourceInt);

        int scheduleTypeInt = cursor.getInt(cursor.getColumnIndex(Columns.SCHEDULE_TYPE));
        ScheduleType scheduleType = ScheduleType.getScheduleType(scheduleTypeInt);

        Schedule schedule = new Schedule(scheduleSource);
        schedule.setScheduleType(scheduleType);

        schedule.setId(cursor.getInt(cursor.getColumnIndex(Columns._ID)));
        schedule.setGlobalGroupId(cursor.getLong(cursor.getColumnIndex(Columns.GLOBAL_GROUP_ID)));
        schedule.setLocalGroupId(cursor.getInt(cursor.getColumnIndex(Columns.GROUP_ID)));
        schedule.setGlobalEventId(cursor.getLong(cursor.getColumnIndex(Columns.GLOBAL_EVENT_ID)));
        schedule.setGlobalMessageId(cursor.getString(cursor.getColumnIndex(Columns.GLOBAL_MESSAGE_ID)));

        schedule.setEventTitle(cursor.getString(cursor.getColumnIndex(Columns.EVENT_TITLE)));
        schedule.setDescription(cursor.getString(cursor.getColumnIndex(Columns.EVENT_DESC)));
        schedule.setEventPhotoCloudUrl(cursor.getString(cursor.getColumnIndex(Columns.EVENT_PHOTO_WEB_URL)));
        schedule.setEventPhotoLocalPath(cursor.getString(cursor.getColumnIndex(Columns.EVENT_PHOTO_LOCAL)));

        schedule.setStartDateTime(cursor.getLong(cursor.getColumnIndex(Columns.SCHEDULE_START)));
        schedule.setEndDateTime(cursor.getLong(cursor.getColumnIndex(Columns.SCHEDULE_END)));
        schedule.setLocationHint(cursor.getString(cursor.getColumnIndex(Columns.LOC_DESC)));
        schedule.setLocation(cursor.getString(cursor.getColumnIndex(Columns.LOCATION)));
        schedule.setLatLong(cursor.getString(cursor.getColumnIndex(Columns.LOC_LATLONG)));
        schedule.setActive(cursor.getInt(cursor.getColumnIndex(Columns.IS_ACTIVE)) == 1);
        schedule.setAddedBy(cursor.getLong(cursor.getColumnIndex(Columns.ADDED_BY)));
        schedule.setScheduledEvent(cursor.getInt(cursor.getColumnIndex(Columns.IS_SCHEDULED)) == 1);
        schedule.setMapImageCloudUrl(cursor.getString(cursor.getColumnIndex(Columns.MAP_IMAGE_URL)));
        schedule.setMapImageLocalPath(cursor.getString(cursor.getColumnIndex(Columns.MAP_IMAGE_LOCAL)));
        return schedule;
    }

    /**
     * _id is the primary key, so the loop sees at most one row; returns null when no row matches.
     */
    public Schedule getSchedule(int id) {
        Cursor cursor = getOpenDBConnection().query(TABLE_NAME, columns, "_id" + "=?",
                new String[]{String.valueOf(id)}, null, null, null);
        Schedule schedule = null;
        if (cursor != null && cursor.moveToFirst()) {
            do {
                schedule = getEvent(cursor);
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            try {
                cursor.close();
            } catch (Exception ex) {
                Log.e(TAG, "", ex);
            }
        }
        closeDBConnection();
        return schedule;
    }

    /**
     * The message id alone is not unique, so if several rows match, each pass overwrites the
     * previous result and the last row the cursor yields is returned; no order is requested.
     * Returns null when nothing matches.
     */
    public Schedule getSchedule(String globalMessageId) {
        Cursor cursor = getOpenDBConnection().query(TABLE_NAME, columns, Columns.GLOBAL_MESSAGE_ID + "=?",
                new String[]{globalMessageId}, null, null, null);
        Schedule schedule = null;
        if (cursor != null && cursor.moveToFirst()) {
            do {
                schedule = getEvent(cursor);
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            try {
                cursor.close();
            } catch (Exception ex) {
                Log.e(TAG, "", ex);
            }
        }
        closeDBConnection();
        return schedule;
    }

    /**
     * Returns scheduled, active rows starting at or after the current local time, earliest first.
     * The bound timestamp is passed as text, and SQLite's INTEGER affinity on scheduleStart makes
     * the comparison numeric. Returns null, not an empty list, when nothing matches.
     */
    public List<Schedule> getUpcomingAppointments() {
        List<Schedule> appList = null;
        Cursor cursor = getOpenDBConnection().query(TABLE_NAME, columns, Columns.IS_SCHEDULED + "= ? and " + Columns.IS_ACTIVE + " = ? and " + Columns.SCHEDULE_START + " >= ?",
                new String[]{String.valueOf(IS_SCHEDULED_INT), String.valueOf(IS_SCHEDULED_INT),
                        String.valueOf(TimeUtil.ensure13DigitTimeStamp(Util.getCurrentLocalTime()))}, null, null,
                Columns.SCHEDULE_START);
        // The list is created only once a first row exists; that is what makes the empty result
        // null.
        if (cursor != null && cursor.moveToFirst()) {
            appList = new ArrayList<Schedule>();
            do {
                appList.add(getEvent(cursor));
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            try {
                cursor.close();
            } catch (Exception ex) {
                Log.e(TAG, "", ex);
            }
        }
        closeDBConnection();
        return appList;
    }

    /**
     * Matches on the local groupId column, not globalGroupId; no ordering is requested, and an
     * empty list comes back when the group has no events.
     */
    public List<Schedule> getEventsOfGroups(int groupId) {
        List<Schedule> groupEventsList = new ArrayList<Schedule>();
        Cursor cursor = getOpenDBConnection().query(TABLE_NAME, columns, Columns.GROUP_ID + "=?",
                new String[]{String.valueOf(groupId)}, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                groupEventsList.add(getEvent(cursor));
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            try {
                cursor.close();
            } catch (Exception ex) {
                Log.e(TAG, "", ex);
            }
        }
        closeDBConnection();
        return groupEventsList;
    }

    /**
     *
     * @return Active scheduled appointments starting from today's midnight onward
     */
    public List<Schedule> getSchedulerList() {
        // Same filter and ordering as getUpcomingAppointments except for the lower bound, midnight
        // instead of now: an event that started at 09:00 today is still listed here at 15:00 but
        // is excluded there. This method returns an empty list rather than null.
        List<Schedule> learnList = new ArrayList<Schedule>();

        Cursor cursor = getOpenDBConnection().query(TABLE_NAME, columns, Columns.IS_SCHEDULED + "= ? and " + Columns.IS_ACTIVE + " = ? and " + Columns.SCHEDULE_START + " >= ?",
                new String[]{String.valueOf(IS_SCHEDULED_INT), String.valueOf(IS_SCHEDULED_INT),
                        String.valueOf(TimeUtil.ensure13DigitTimeStamp(Util.getLocalTimeAtMidNight()))}, null, null,
                Columns.SCHEDULE_START);

        if (cursor != null && cursor.moveToFirst()) {
            do {
                learnList.add(getEvent(cursor));
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            try {
                cursor.close();
            } catch (Exception ex) {
                Log.e(TAG, "", ex);
            }
        }
        closeDBConnection();
        return learnList;
    }

    /**
     * Matches on globalEventId only, so every row of that event is updated, whatever its message
     * id.
     */
    public void updateCalEventImage(long globalEventId, String imageLocalPath, String thumbnailPath) {
        ContentValues values = new ContentValues();
        values.put(Columns.EVENT_PHOTO_LOCAL, imageLocalPath);
        final String ws = Columns.GLOBAL_EVENT_ID + "=" + globalEventId;
        getOpenDBConnection().update(TABLE_NAME, values, ws, null);
        closeDBConnection();
    }

    /**
     * Targets a single row by its local _id, unlike updateCalEventImage, which matches on the
     * global event id.
     */
    public void updateMessageEventImage(long schEventId, String imageLocalPath) {
        ContentValues values = new ContentValues();
        values.put(Columns.EVENT_PHOTO_LOCAL, imageLocalPath);
        final String ws = Columns._ID + "=" + schEventId;
        getOpenDBConnection().update(TABLE_NAME, values, ws, null);
        closeDBConnection();
    }

    /**
     * Changes only the local map image path; the cloud URL column is left as it was.
     */
    public void updateMapImage(int schEventId, String imageMapLocalPath) {
        ContentValues values = new ContentValues();
        values.put(Columns.MAP_IMAGE_LOCAL, imageMapLocalPath);
        final String ws = Columns._ID + "=" + schEventId;
        getOpenDBConnection().update(TABLE_NAME, values, ws, null);
        closeDBConnection();
    }

    /**
     * Clearing the flag keeps the row but removes it from both list queries, since they require
     * isSched = 1.
     */
    public void updateScheduleStatus(int id, boolean isScheduled) {
        ContentValues values = new ContentValues();
        values.put(Columns.IS_SCHEDULED, isScheduled ? 1 : 0);
        final String ws = Columns._ID + "=" + id;
        getOpenDBConnection().update(TABLE_NAME, values, ws, null);
        closeDBConnection();
    }

    public void deleteSchedulerItem(int id) {
        getOpenDBConnection().delete(TABLE_NAME, Columns._ID + " = ?",
                new String[]{(String.valueOf(id))});
        closeDBConnection();
    }

    /**
     * Both ids must match for a row to be deleted. They are bound as text and compared as numbers
     * through the columns' INTEGER affinity.
     */
    public void deleteGroupEvent(String globalGroupId, String globalEventId) {
        getOpenDBConnection().delete(TABLE_NAME, Columns.GLOBAL_GROUP_ID + " = ? AND " +
                        Columns.GLOBAL_EVENT_ID + " = ?",
                new String[]{globalGroupId, globalEventId});
        closeDBConnection();
    }

    /**
     * Deletes every event whose local groupId equals the argument, whatever its global ids.
     */
    public void deleteGroupEvents(String groupId) {
        getOpenDBConnection().delete(TABLE_NAME, Columns.GROUP_ID + " = ?",
                new String[]{groupId});
        closeDBConnection();
    }

    /**
     * The backup table must already hold every listed column, including both map image columns;
     * otherwise the copy fails and is only logged. _id is not copied, so copied rows get new ids
     * from AUTOINCREMENT.
     */
    public void createOneTimeExecAddColumn() {
        // These literals equal Columns.MAP_IMAGE_URL and Columns.MAP_IMAGE_LOCAL.
        final String COLUMN_MAP_IMAGE_URL = "mapImageWeb";
        final String COLUMN_MAP_IMAGE_LOCAL = "mapImageLocal";

        final String TABLE_NAME_NEW = "schedules_new";

        // One handle serves all three statements, which run without a transaction.
        SQLiteDatabase db = getOpenDBConnection();
        // If the copy aborts, for example on a null title or a repeated event/message pair in the
        // backup, that statement is rolled back and the drop is skipped, so the backup table
        // survives.
        try {
            // Fill the not-null field
            db.execSQL("UPDATE schedules_new set eventDesc = 'dummy' where eventDesc IS NULL");
            // Copy data from backup table to new table
            db.execSQL("INSERT INTO " + TABLE_NAME + "("
                    + Columns.GROUP_ID + ", " + Columns.GLOBAL_GROUP_ID + ", " + Columns.GLOBAL_EVENT_ID
                    + ", " + Columns.GLOBAL_MESSAGE_ID + ", " + Columns.EVENT_TITLE + ", " + Columns.EVENT_DESC + ", "
                    + Columns.EVENT_PHOTO_LOCAL + ", " + Columns.EVENT_PHOTO_WEB_URL + ", " + Columns.IS_ACTIVE
                    + ", " + Columns.SCHEDULE_TYPE + ", " + Columns.SCHEDULE_START + ", " + Columns.SCHEDULE_END
                    + ", " + Columns.LOC_LATLONG + ", " + Columns.LOC_DESC + ", " + Columns.LOCATION + ", "
                    + Columns.ADDED_BY + ", " + Columns.CREATED_DATE_UTC + ", " + Columns.EXPIRY_DATE_UTC
                    + ", " + Columns.ADDED_TO_CAL + ", " + Columns.SCHEDULE_SOURCE
                    + ", " + Columns.IS_SCHEDULED + ", " + COLUMN_MAP_IMAGE_URL + ", " + COLUMN_MAP_IMAGE_LOCAL + ")"
                    + " SELECT " + Columns.GROUP_ID + ", " + Columns.GLOBAL_GROUP_ID + ", " + Columns.GLOBAL_EVENT_ID
                    + ", " + Columns.GLOBAL_MESSAGE_ID + ", " + Columns.EVENT_TITLE + ", " + Columns.EVENT_DESC + ", "
                    + Columns.EVENT_PHOTO_LOCAL + ", " + Columns.EVENT_PHOTO_WEB_URL + ", " + Columns.IS_ACTIVE
                    + ", " + Columns.SCHEDULE_TYPE + ", " + Columns.SCHEDULE_START + ", " + Columns.SCHEDULE_END
                    + ", " + Columns.LOC_LATLONG + ", " + Columns.LOC_DESC + ", " + Columns.LOCATION + ", "
                    + Columns.ADDED_BY + ", " + Columns.CREATED_DATE_UTC + ", " + Columns.EXPIRY_DATE_UTC
                    + ", " + Columns.ADDED_TO_CAL + ", " + Columns.SCHEDULE_SOURCE
                    + ", " + Columns.IS_SCHEDULED + ", " + COLUMN_MAP_IMAGE_URL + ", " + COLUMN_MAP_IMAGE_LOCAL
                    + " FROM " + TABLE_NAME_NEW);

            // Drop backup table
            db.execSQL("DROP TABLE " + TABLE_NAME_NEW);

        } catch (Exception ex) {
            // Logs with empty tag and message; the method returns nothing, so callers cannot tell
            // whether the migration ran.
            Log.e("", "", ex);
        } finally {
            try {
                // Closes the handle directly instead of through closeDBConnection, and any error
                // from closing is ignored.
                db.close();
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Reads the names of this table's indexes from sqlite_master, including the automatic index
     * SQLite builds for the UNIQUE pair, then logs each name.
     */
    private void dropAllIndexes() {
        SQLiteDatabase db = getOpenDBConnection();

        // Look up the names of the indexes of this table
        try {
            final String query =
                    "SELECT name FROM sqlite_master WHERE type == 'index' and tbl_name == '" +
                            TABLE_NAME +
                            "'";
            Cursor indexCursor = db.rawQuery(query, null);

            // A null cursor is treated as having no indexes, which skips the name collection.
            int numIndices = (indexCursor == null ? 0 : indexCursor.getCount());
            Log.d("schedule_log", "Num indexes to drop: " + numIndices);

            if (numIndices > 0) {
                // Gather names of the indices to drop
                String[] indexNames = new String[numIndices];
                // The cursor starts before its first row, so moveToNext visits every row; getCount
                // sized the array, so i stays in bounds.
                for (int i = 0; indexCursor.moveToNext(); i++) {
                    indexNames[i] =
                            indexCursor.getString(indexCursor.getColumnIndexOrThrow("name"));
                }

                for (int i = 0; i < numIndices; ++i) {
                    Log.d("schedule_log", "Dropping index: " + indexNames[i] + "...");
                    Log.e("schedule_log", "...index dropped!");
                }
            }
        } catch (Exception ex) {
            Log.e("schedule_log", "Error dropping index", ex);
        }
    }
}
