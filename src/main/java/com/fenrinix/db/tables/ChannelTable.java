/*
 * Keeps one summary row per channel of a contact: the last saved message, its time and sender, how
 * far the user has read, the unseen count and a blocked flag. insertChannel creates rows. Later
 * updates target a row by its _id, except blockChannel, which matches on channel name and type.
 * Each method opens the database through getOpenDBConnection, runs its statements and closes it
 * with closeDBConnection. updateChannelSummary records each new message, and its
 * ChannelSummaryUpdateType decides whether the unseen count grows, resets or stays.
 */
package com.fenrinix.db.tables;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.fenrinix.common.constants.ChannelType;

public class ChannelTable extends BaseDBTable {

    public static final String TABLE_NAME = "channels";
    /**
     * The three-column UNIQUE constraint allows one row per contact, name and type. The unseen
     * count, last-seen id, last sender contact id and blocked flag default to 0, while the last
     * message id, time and sender start as NULL.
     */
    public static final String CHANNEL_TABLE_CREATE = " CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
            + Columns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + Columns.CONTACT_ID + " INTEGER NOT NULL, "
            + Columns.CHANNEL_TYPE + " INTEGER NOT NULL, "
            + Columns.GLOBAL_CHANNEL_NAME + " VARCHAR NOT NULL, "
            + Columns.LAST_SENDER_UUID + " INTEGER, "
            + Columns.LAST_SENDER_CONTACT_ID + " INTEGER DEFAULT 0, "
            + Columns.LAST_SAVED_MESSAGE_ID + " INTEGER, "
            + Columns.MY_LAST_SEEN_MESSAGE_ID + " INTEGER DEFAULT "
            + " 0, "
            + Columns.LAST_MESG_TIME + " VARCHAR, "
            + Columns.UNSEEN_COUNT + " INTEGER DEFAULT "
            + " 0, "
            + Columns.IS_BLOCKED + " INTEGER DEFAULT "
            + " 0, "
            + " UNIQUE (" + Columns.CONTACT_ID + "," + Columns.GLOBAL_CHANNEL_NAME + "," + Columns.CHANNEL_TYPE + "));";


    public ChannelTable(Context context) {
        super(context);
    }

    /**
     * Selects the read-state change in updateChannelSummary: NO_INCREMENT leaves it alone,
     * ADD_UNSEEN adds one to the count, and ZERO_UNSEEN clears the count and marks the new message
     * as last seen.
     */
    public enum ChannelSummaryUpdateType {
        NO_INCREMENT,
        ADD_UNSEEN,
        ZERO_UNSEEN
    }


    /**
     * @param contactId
     * @param channelType
     * @param channelName
     * @return row id of the inserted row, or -1 on error
     */
    public long insertChannel(long contactId, String channelType, String channelName) {

        ContentValues contentValues = new ContentValues();

        contentValues.put(Columns.CONTACT_ID, contactId);
        // The column has INTEGER affinity, so a numeric string such as "2" is stored as the
        // integer 2.
        contentValues.put(Columns.CHANNEL_TYPE, channelType);
        contentValues.put(Columns.GLOBAL_CHANNEL_NAME, channelName);

        SQLiteDatabase database = getOpenDBConnection();
        // Re-inserting an existing contact/name/type triple deletes the old row and inserts a new
        // one with a fresh _id and default counters, so the old summary and blocked flag are not
        // carried over.
        long row = database.insertWithOnConflict(TABLE_NAME, null,
                contentValues,
                SQLiteDatabase.CONFLICT_REPLACE);
        closeDBConnection();
        return row;
    }

    public void updateChannelForAllSeen(int channelId, long latestMessageServerId) {
        // Sets the unseen count to 0 and moves the last-seen id to the given server id; both
        // numbers are concatenated straight into the SQL.
        String UPDATE_CHANNEL_FOR_ALL_SEEN = "UPDATE " + ChannelTable.TABLE_NAME +
                " SET " + ChannelTable.Columns.UNSEEN_COUNT + " = 0," +
                " " + ChannelTable.Columns.MY_LAST_SEEN_MESSAGE_ID + " = " + latestMessageServerId + " " +
                " WHERE " + ChannelTable.Columns._ID + " = " + channelId;

        this.getOpenDBConnection().execSQL(UPDATE_CHANNEL_FOR_ALL_SEEN);
        this.closeDBConnection();
    }

    public void updateChannelSummary(ChannelSummaryUpdateType channelSummaryUpdateType,
                                     int channelId,
                                     long messageLocalId,
                                     long messageTime,
                                     long senderContactId,
                                     long sender) {

        // Each prefix ends in ", " so it can sit directly before the last-message assignments that
        // every statement carries; an empty prefix leaves the read state untouched.
        String COLUMN_TO_ADD_SEEN = "";
        if (channelSummaryUpdateType == ChannelSummaryUpdateType.ADD_UNSEEN) {
            COLUMN_TO_ADD_SEEN = ChannelTable.Columns.UNSEEN_COUNT + " = " + ChannelTable.Columns.UNSEEN_COUNT + " + 1, ";

        } else if (channelSummaryUpdateType == ChannelSummaryUpdateType.ZERO_UNSEEN) {
            COLUMN_TO_ADD_SEEN = ChannelTable.Columns.UNSEEN_COUNT + " = 0, ";
            COLUMN_TO_ADD_SEEN += ChannelTable.Columns.MY_LAST_SEEN_MESSAGE_ID + " = " + messageLocalId + ", ";
        } else if (channelSummaryUpdateType == ChannelSummaryUpdateType.NO_INCREMENT) {//only update to latest message
            COLUMN_TO_ADD_SEEN = "";
        } else {
            // Only a null type reaches here, since the enum has three values; nothing is written
            // and no connection is opened.
            return;//don't update anything
        }

        // For ADD_UNSEEN with channelId 7, messageLocalId 42, time 1000, senderContactId 3 and
        // sender 9 this builds UPDATE channels SET unseenCount = unseenCount + 1, lastMessageId =
        // 42, lastMessageTime = 1000, lastSenderId = 3, lastSender = 9 WHERE _id = 7.
        String UPDATE_CHANNEL_SUMMARY = "UPDATE " + ChannelTable.TABLE_NAME
                + " SET " + COLUMN_TO_ADD_SEEN
                + ChannelTable.Columns.LAST_SAVED_MESSAGE_ID + " = " + messageLocalId + ", "
                + ChannelTable.Columns.LAST_MESG_TIME + " = " + messageTime + ", "
                + ChannelTable.Columns.LAST_SENDER_CONTACT_ID + " = " + senderContactId + ", "
                + ChannelTable.Columns.LAST_SENDER_UUID + " = " + sender
                + " WHERE " + ChannelTable.Columns._ID + " = " + channelId;

        this.getOpenDBConnection().execSQL(UPDATE_CHANNEL_SUMMARY);
        this.closeDBConnection();
    }

    public void resetChannel(int channelId) {
        // Zeroes the message summary and read state but keeps the contact, name, type, blocked
        // flag and last message time.
        ContentValues channelValues = new ContentValues();
        channelValues.put(Columns.LAST_SENDER_UUID, 0);
        channelValues.put(Columns.LAST_SENDER_CONTACT_ID, 0);
        channelValues.put(Columns.LAST_SAVED_MESSAGE_ID, 0);
        channelValues.put(Columns.MY_LAST_SEEN_MESSAGE_ID, 0);
        channelValues.put(Columns.UNSEEN_COUNT, 0);


        String where = Columns._ID + "=" + channelId;
        getOpenDBConnection().update(ChannelTable.TABLE_NAME, channelValues, where, null);
        this.closeDBConnection();
    }

    public void deleteChannel(int channelId) {
        // Removes the row entirely, unlike resetChannel, which keeps it with cleared counters.
        getOpenDBConnection().delete(ChannelTable.TABLE_NAME, ChannelTable.Columns._ID + " = ?",
                new String[]{String.valueOf(channelId)});
        this.closeDBConnection();
    }


    /**
     * Method for user to block the chat - a block flag will be set to the chat channel table
     *
     * @param channelName
     * @param channelType
     */
    public void blockChannel(String channelName, ChannelType channelType) {

        ContentValues channelValues = new ContentValues();
        channelValues.put(Columns.IS_BLOCKED, 1);

        // The match has no contactId term, so every row with this name and type is flagged, across
        // all contacts.
        String where = Columns.GLOBAL_CHANNEL_NAME + " = ? AND " +
                Columns.CHANNEL_TYPE + " = ?";

        getOpenDBConnection().update(ChannelTable.TABLE_NAME, channelValues, where,
                new String[]{channelName, String.valueOf(channelType.getTypeValue())});
        this.closeDBConnection();
    }


    //This method is used only to do one time cleanup if required, such as to
    // delete channels of specific contacts
    public void oneTimeExec() {

        // Each delete calls getOpenDBConnection again, but the connection stays open until the
        // single close at the end, so all four use the same one.
        getOpenDBConnection().delete(TABLE_NAME, Columns.CONTACT_ID
                + " = ?", new String[]{String.valueOf(0)});

        getOpenDBConnection().delete(TABLE_NAME, Columns.CONTACT_ID
                + " = ?", new String[]{String.valueOf(881)});

        getOpenDBConnection().delete(TABLE_NAME, Columns.CONTACT_ID
                + " = ?", new String[]{String.valueOf(879)});

        getOpenDBConnection().delete(TABLE_NAME, Columns.CONTACT_ID
                + " = ?", new String[]{String.valueOf(877)});

        this.closeDBConnection();
    }



    /**
     * Class representing the Table columns
     */
    public class Columns {

        public static final String _ID = "_id";
        public static final String CONTACT_ID = "contactId";
        public static final String CHANNEL_TYPE = "channelType";
        public static final String GLOBAL_CHANNEL_NAME = "globalChannelId";
        public static final String LAST_SENDER_UUID = "lastSender";
        public static final String LAST_SENDER_CONTACT_ID = "lastSenderId";
        public static final String LAST_SAVED_MESSAGE_ID = "lastMessageId";
        public static final String MY_LAST_SEEN_MESSAGE_ID = "lastSeenMessageId";
        public static final String LAST_MESG_TIME = "lastMessageTime";
        public static final String UNSEEN_COUNT = "unseenCount";
        public static final String IS_BLOCKED = "isBlocked";
    }


}
