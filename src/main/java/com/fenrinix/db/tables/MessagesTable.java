/*
 * Stores chat messages in one SQLite table and changes them later. It holds the table schema and
 * column names. On insert it spreads each message type over shared text, media, other and
 * cloud-reference columns. Later calls change delivery state, receipt lists, file paths and
 * visibility on existing rows. Each method gets the database through getOpenDBConnection and calls
 * closeDBConnection after its statement or cursor work. Most updates address rows by the local
 * autoincrement id, and receipt updates address an id range within one channel.
 */
package com.fenrinix.db.tables;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;

import com.fenrinix.common.constants.MessageType;
import com.fenrinix.common.datatypes.messageattributes.MessageState;
import com.fenrinix.common.datatypes.messageobjects.MessageItem;
import com.fenrinix.common.datatypes.messageobjects.MessageItemMedia;
import com.fenrinix.common.datatypes.messageobjects.MessageItemOther;
import com.fenrinix.common.datatypes.messageobjects.MessageItemText;
import com.fenrinix.common.datatypes.messageobjects.MessageItemWeblink;
import com.fenrinix.common.datatypes.pojos.MessageContext;
import com.fenrinix.common.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * Table helper for the messages table; the connection handling it uses comes from BaseDBTable.
 */
public class MessagesTable extends BaseDBTable {
    private final String TAG = MessagesTable.class.getName();
    public static final String TABLE_NAME = "messages";
    /**
     * Schema for the table. AUTOINCREMENT ids only grow, so the id ranges used by the receipt
     * updates follow insertion order. The UNIQUE constraint on globalMessageId makes a second
     * insert of the same global id fail. Because of IF NOT EXISTS, an existing table is left as it
     * is, so schema edits here do not reach databases already created.
     */
    public static final String CREATE_MSG_TABLE
            = " CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
            + Columns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + Columns.CHANNEL_ID + " INTEGER NOT NULL, "
            + Columns.CHANNEL_TYPE + " INTEGER NOT NULL, "
            + Columns.SENDER_ID + " VARCHAR, "
            + Columns.GLOBAL_MESSAGE_ID + " VARCHAR NOT NULL, "
            + Columns.ACTION + " VARCHAR, "
            + Columns.REPLY_TO_ID + " VARCHAR, "
            + Columns.MESSAGE_TYPE + " INTEGER, "
            + Columns.TEXT + " VARCHAR, "
            + Columns.MEDIA + " VARCHAR, "
            + Columns.OTHER + " VARCHAR, "
            + Columns.OTHER_TYPE + " VARCHAR, "
            + Columns.CLOUD_REFs + " VARCHAR, "
            + Columns.FILE_ATTRIBS + " VARCHAR, "

            + Columns.VISIBILITY_STATUS + " INTEGER DEFAULT 1, "  // 1 - visible, 0 - deleted

            + Columns.TOPIC_ID + " INTEGER DEFAULT 0, "
            + Columns.MESSAGE_STATE + " INTEGER DEFAULT 0, "
            + Columns.MESSAGE_TIME_STAMP + " INTEGER, "
            + Columns.ORIG_TIME_STAMP + " INTEGER DEFAULT 0, "
            + Columns.COMPOSED_TIME_STAMP + " INTEGER, "
            + Columns.MESG_SOURCE + " VARCHAR, "
            + Columns.IS_FORWARD + " INTEGER DEFAULT 0, "
            + Columns.IS_MINE + " INTEGER NOT NULL, "

            + Columns.AGGREG_REF + " VARCHAR, "
            + Columns.READ_COUNT + " INTEGER DEFAULT 0, "
            + Columns.SEEN_COUNT + " INTEGER DEFAULT 0, "
            + Columns.IS_INVALID + " INTEGER DEFAULT 0, "
            + Columns.INVALID_REASON + " VARCHAR, "
            + Columns.READ_MEMBERS + " VARCHAR, "
            + Columns.SEEN_MEMBERS + " VARCHAR, "
            + Columns.TARGET_MEMBERS + " VARCHAR, "
            + Columns.TARGET_COUNT + " INTEGER DEFAULT 0, "
            + Columns.SEEN_RECEIPT_SENT + " INTEGER DEFAULT 0, "
            + Columns.STATS_REFRESHED_TIME + " DATETIME, "

            + Columns.TEXT_HAS_LINK + " INTEGER DEFAULT 0, "
            + Columns.PUBLIC_GROUP_ID + " VARCHAR, "
            + Columns.MESSAGE_COLOR_CODE + " VARCHAR, "
            + " UNIQUE (" + Columns.GLOBAL_MESSAGE_ID + "));";

    /**
     * SQL column identifiers shared by the schema, the insert and every update or query below. The
     * stored names often differ from the constant names, as in MESSAGE_TYPE holding "mesgType", so
     * raw SQL must use the string values.
     */
    public class Columns {
        public static final String _ID = "id";
        public static final String CHANNEL_ID = "channelId";
        public static final String CHANNEL_TYPE = "channelType";
        public static final String SENDER_ID = "senderId";
        public static final String GLOBAL_MESSAGE_ID = "globalMessageId";
        public static final String ACTION = "action";
        public static final String REPLY_TO_ID = "replyToId";
        public static final String MESSAGE_TYPE = "mesgType";
        public static final String TEXT = "textMessage";
        public static final String MEDIA = "mediaMessage";
        public static final String OTHER = "otherMessage";
        public static final String OTHER_TYPE = "otherMessageType";
        public static final String CLOUD_REFs = "cloudRefs";
        public static final String FILE_ATTRIBS = "fileAttribs";

        /**
         * The schema defaults this to 1 on insert, and deleteMessage sets it to 0 instead of
         * removing the row.
         */
        public static final String VISIBILITY_STATUS = "visibilityStatus";

        public static final String TOPIC_ID = "topicId";
        public static final String MESSAGE_STATE = "mesgState";
        public static final String MESSAGE_TIME_STAMP = "mesgTimeStamp";
        public static final String ORIG_TIME_STAMP = "origTimeStamp";
        public static final String COMPOSED_TIME_STAMP = "compTimeStamp";
        public static final String MESG_SOURCE = "mesgSource";
        public static final String IS_FORWARD = "isForward";
        public static final String IS_MINE = "isMine";

        public static final String AGGREG_REF = "aggregRef";
        public static final String READ_COUNT = "readCt";
        public static final String SEEN_COUNT = "seenCt";
        public static final String IS_INVALID = "isInvalid";
        public static final String INVALID_REASON = "invalidReason";
        public static final String READ_MEMBERS = "readIds";
        public static final String SEEN_MEMBERS = "seenIds";
        public static final String TARGET_MEMBERS = "targetIds";
        public static final String TARGET_COUNT = "targetCount";
        /**
         * Holds 0 by default, 1 after updateSeenReceiptSent and -1 after updatePendingSeenStatus.
         */
        public static final String SEEN_RECEIPT_SENT = "sentSeenReceipt";
        public static final String STATS_REFRESHED_TIME = "statsRefreshedTime";
        public static final String TEXT_HAS_LINK = "textHasLink";
        public static final String PUBLIC_GROUP_ID = "publicGroupId";
        public static final String MESSAGE_COLOR_CODE = "messageColorCode";
    }


    public MessagesTable(Context context) {
        super(context);
    }


    //SAVE
    public long saveMessage(MessageItem messageItem, MessageContext messageContext) throws SQLiteConstraintException {

        String Text = null;
        String Media = null;
        String Other = null;
        String CloudRef = null;
        String FileAttribs = null;
        int MessageOtherType = 0;

        // Chooses how the item's fields map onto the generic columns. TEXT is tested first, then
        // web links, then media or PDF, then OTHER. Each cast assumes the object's class matches
        // the type it reports. Any other type leaves all content columns null and the other-type
        // value at 0.
        if (messageItem.getMessageType() == MessageType.TEXT) {

            // For plain text, the body goes to the text column and the title goes to the other
            // column.
            MessageItemText messageItemText = (MessageItemText) messageItem;

            Text = messageItemText.getText();
            Other = messageItemText.getTitle();


        } else if (messageItem.getMessageType().isWebLink()) {

            // For a web link, the preview title goes to text, the local image to media, the web
            // data JSON to other and the attachment web id to the cloud-reference column.
            MessageItemWeblink messageItemWeblink = (MessageItemWeblink) messageItem;

            Text = messageItemWeblink.getPreviewTitle();
            Media = messageItemWeblink.getLocalImagePath();
            Other = messageItemWeblink.getWebDataJsonString();
            CloudRef = messageItemWeblink.getAttachmentWebId();


        } else if (messageItem.getMessageType().isMessageMedia() || messageItem.getMessageType().isPDF()) {

            // For media and PDFs, the local file path goes to media and the thumbnail path to
            // other, which updateLocalThumbPath rewrites later. The cloud URL goes to the
            // cloud-reference column, and the caption to text.
            MessageItemMedia messageItemMedia = (MessageItemMedia) messageItem;

            Media = messageItemMedia.getLocalImagePath();
            Other = messageItemMedia.getLocalThumbnailPath();
            CloudRef = messageItemMedia.getCloudUrl();

            Text = messageItemMedia.getText();

            FileAttribs = messageItemMedia.getFileAttribStringForDB();

        } else if (messageItem.getMessageType() == MessageType.OTHER) {

            MessageItemOther messageItemOther = (MessageItemOther) messageItem;
            Text = messageItemOther.getText();
            MessageOtherType = messageItemOther.getMessageOtherType();
            // Data and cloud references are stored as their toString forms, and null objects stay
            // null rather than the string "null".
            Other = messageItemOther.getData() != null ? messageItemOther.getData().toString() : null;
            CloudRef = messageItemOther.getCloudRefs() != null ? messageItemOther.getCloudRefs().toString() : null;
        }
        // The stored message type comes from messageContext.messageType, not from the item's own
        // type that chose the mapping above.
        return saveMessage(

                // Content Values
                String.valueOf(messageContext.senderLocalId),
                messageContext.LocalChannelId,
                messageContext.channelType.getTypeValue(),
                messageContext.UserAction.getTypeValue(),
                messageContext.ContentSourceType.getTypeValue(),
                messageContext.LocalTopicId,
                messageContext.GlobalMessageId,
                messageContext.ReplyToId,
                messageContext.messageType.getTypeValue(),
                Text,
                Media,
                Other,
                MessageOtherType,
                CloudRef,
                FileAttribs,
                messageContext.MessageTimeStamp,

                // Message status

                messageContext.isMine,
                messageContext.isForward,
                messageContext.messageState.getStatus(),
                messageContext.PublicGroupId,
                messageContext.getBroadcastTopicColor());
    }

    /**
     * Builds one row from the flattened values, and the schema defaults fill the columns not set
     * here. It returns the new row id from insertOrThrow, which is the id every later update uses.
     */
    private long saveMessage(
            String SenderId, int LocalChannelId, int channelType,
            String UserAction, String ContentSourceType,
            long LocalTopicId, String GlobalMessageId, String ReplyToId,
            int messageType, String Text, String Media, String Other, int MessageOtherType, String CloudRef, String FileAttribs,
            long MessageTimeStamp,

            boolean isMine,
            boolean isForward, int messageState, String publicGroupId, String topicColor) throws SQLiteConstraintException {

        ContentValues contentValues = new ContentValues();

        contentValues.put(Columns.SENDER_ID, SenderId);
        contentValues.put(Columns.CHANNEL_ID, LocalChannelId);
        contentValues.put(Columns.CHANNEL_TYPE, channelType);
        contentValues.put(Columns.GLOBAL_MESSAGE_ID, GlobalMessageId);

        contentValues.put(Columns.ACTION, UserAction);
        contentValues.put(Columns.REPLY_TO_ID, ReplyToId);
        contentValues.put(Columns.MESSAGE_TYPE, messageType);
        contentValues.put(Columns.TOPIC_ID, LocalTopicId);

        contentValues.put(Columns.TEXT, Text);
        contentValues.put(Columns.MEDIA, Media);
        contentValues.put(Columns.OTHER, Other);
        contentValues.put(Columns.OTHER_TYPE, MessageOtherType);
        contentValues.put(Columns.CLOUD_REFs, CloudRef);

        contentValues.put(Columns.FILE_ATTRIBS, FileAttribs);

        contentValues.put(Columns.MESSAGE_TIME_STAMP, MessageTimeStamp);
        contentValues.put(Columns.MESG_SOURCE, ContentSourceType);

        // Booleans are written as "1" or "0" strings. The INTEGER column affinity stores them as
        // integers, so the isMine = 0 and isMine = 1 filters below match them.
        contentValues.put(Columns.IS_MINE, (isMine) ? "1" : "0");
        contentValues.put(Columns.IS_FORWARD, (isForward) ? "1" : "0");

        contentValues.put(Columns.MESSAGE_STATE, messageState);

        // The original timestamp starts equal to the message timestamp. updateMessage later
        // changes only mesgTimeStamp, so this keeps the first value.
        contentValues.put(Columns.ORIG_TIME_STAMP, MessageTimeStamp);
        contentValues.put(Columns.IS_INVALID, 0);
        contentValues.put(Columns.INVALID_REASON, "");

        // Stores the result of Util.containsUrl on the text column's value.
        contentValues.put(Columns.TEXT_HAS_LINK, Util.containsUrl(Text));
        contentValues.put(Columns.PUBLIC_GROUP_ID, publicGroupId);
        contentValues.put(Columns.MESSAGE_COLOR_CODE, topicColor);

        // insertOrThrow throws instead of returning -1, so a duplicate globalMessageId raises
        // SQLiteConstraintException to the caller.
        long ret = this.getOpenDBConnection().insertOrThrow(TABLE_NAME, null, contentValues);
        this.closeDBConnection();
        return ret;
    }


    // UPDATE
    public void updateMyReceivedMessagesToSeen(int LocalChannelId, long LocalTopicId, long BeforeMessageIdIncl, long aftrMessageID, MessageState messageState) {

        ContentValues contentValues = new ContentValues();

        contentValues.put(Columns.MESSAGE_STATE, messageState.getTypeValue());

        // Despite the parameter names, BeforeMessageIdIncl is the lower bound and aftrMessageID
        // the upper bound, and both are inclusive. Only received rows (isMine = 0) in the channel
        // are changed. Example: 10, 15 and channel 3 give id >= 10 AND id <= 15 in channel 3.
        String whereClause = "(" + Columns._ID + ">=" + BeforeMessageIdIncl + " AND " + Columns._ID + "<=" + aftrMessageID + ") AND " + Columns.CHANNEL_ID + "=" + LocalChannelId + " AND " + Columns.IS_MINE + " = 0";

        // A topic id of 0 or less adds no topic filter, so every topic in the channel within the
        // range is updated.
        if (LocalTopicId > 0) {
            whereClause += " AND " + Columns.TOPIC_ID + "=" + LocalTopicId;
        }

        this.getOpenDBConnection().update(TABLE_NAME, contentValues, whereClause, null);

        this.closeDBConnection();
    }

    // Seen Receipt

    /**
     * Marks the received messages of a channel within the given id range as having had their seen receipt sent.
     *
     * @param BeforeMessageIdIncl lowest message id, inclusive
     * @param aftrMessageID       highest message id, inclusive
     * @param channelID           local channel id
     */
    public void updateSeenReceiptSent(long BeforeMessageIdIncl, long aftrMessageID, int channelID) {

        ContentValues contentValues = new ContentValues();
        contentValues.put(Columns.SEEN_RECEIPT_SENT, 1);
        // Same range and received-only rule as updateMyReceivedMessagesToSeen, but with no topic
        // filter, so all topics in the channel are marked.
        String whereClause = Columns._ID + " >= " + BeforeMessageIdIncl + " AND " + Columns._ID + " <= " + aftrMessageID + " AND " + Columns.IS_MINE + " = 0 AND " + Columns.CHANNEL_ID + " = " + channelID;
        this.getOpenDBConnection().update(TABLE_NAME, contentValues, whereClause, null);
        this.closeDBConnection();
    }

    public void updateMessageStatus(long ID, int messgeStatus) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(Columns.MESSAGE_STATE, messgeStatus);
        String whereClause = Columns._ID + "=" + ID;
        this.getOpenDBConnection().update(TABLE_NAME, contentValues, whereClause, null);
        this.closeDBConnection();
    }

    public void updateMessage(long ID, int messgeStatus, long msgTimeStamp) {

        // The composed timestamp is set only here, to the current local time, while the message
        // timestamp takes the value passed in.
        long currTimeStamp = Util.getCurrentLocalTime();

        ContentValues contentValues = new ContentValues();
        contentValues.put(Columns.MESSAGE_TIME_STAMP, msgTimeStamp);
        contentValues.put(Columns.COMPOSED_TIME_STAMP, currTimeStamp);

        contentValues.put(Columns.MESSAGE_STATE, messgeStatus);
        String whereClause = Columns._ID + "=" + ID;
        this.getOpenDBConnection().update(TABLE_NAME, contentValues, whereClause, null);
        this.closeDBConnection();
    }

    public void updatePendingSeenStatus(long ID) {
        ContentValues contentValues = new ContentValues();
        // Writes -1, a value distinct from the default 0 and from the 1 set by
        // updateSeenReceiptSent.
        contentValues.put(Columns.SEEN_RECEIPT_SENT, -1);
        String whereClause = Columns._ID + "=" + ID;
        this.getOpenDBConnection().update(TABLE_NAME, contentValues, whereClause, null);
        this.closeDBConnection();
    }

    public void updateMutualReceiptStatus(int channelID, long fromId, long toId, MessageState messageState) {

        String whereClause;
        // A toId of 0 selects the single row fromId with no isMine check. Otherwise the update
        // covers the user's own messages with ids from fromId to toId inclusive. Example: fromId
        // 40 and toId 0 give id = 40 AND channelId = 3, while fromId 40 and toId 45 add isMine = 1
        // and the range.
        if (toId == 0) {
            whereClause = Columns._ID + " = " + fromId;
        } else {
            whereClause = Columns.IS_MINE + " = 1 AND ";
            whereClause += "( " + Columns._ID + " >= " + fromId + " AND " + Columns._ID + " <= " + toId + " ) ";
        }
        whereClause += " AND " + Columns.CHANNEL_ID + " = " + channelID;

        ContentValues contentValues = new ContentValues();
        contentValues.put(Columns.MESSAGE_STATE, messageState.getStatus());
        this.getOpenDBConnection().update(TABLE_NAME, contentValues, whereClause, null);
        this.closeDBConnection();
    }

    public void updateGroupReceiptStatus(int channelID, long fromId, long toId, MessageState messageState, long senderLocalID) {

        String whereClause;
        // Same row selection as updateMutualReceiptStatus: one row when toId is 0, otherwise own
        // messages in the inclusive id range of the channel.
        if (toId == 0) {
            whereClause = Columns._ID + " = " + fromId;
        } else {
            whereClause = Columns.IS_MINE + " = 1 AND ";
            whereClause += "( " + Columns._ID + " >= " + fromId + " AND " + Columns._ID + " <= " + toId + " )";
        }
        whereClause += " AND " + Columns.CHANNEL_ID + " = " + channelID;

        String idColoumn = "";
        String countColumn = "";

        // Only these two states choose a member-list column and a counter, and the statement below
        // is built from those names.
        if (messageState == MessageState.RECEIVER_RECEIVED) {
            idColoumn = Columns.READ_MEMBERS;
            countColumn = Columns.READ_COUNT;
        } else if (messageState == MessageState.RECEIVER_SEEN) {
            idColoumn = Columns.SEEN_MEMBERS;
            countColumn = Columns.SEEN_COUNT;
        }

        // Appends the sender to the member id list (or starts it) and increments the matching counter
        String query1 = " (" + idColoumn + " || '," + senderLocalID + "') ";

        // In SQLite, NULL || text is NULL, so coalesce falls back to the bare sender id on a row's
        // first receipt. Example: seenIds NULL and sender 7 give "7", then sender 9 gives "7,9".
        String query2 = "coalesce(" + query1 + ", " + senderLocalID + " ) ";

        // Counter, state and member list change in one statement for every matching row. Nothing
        // checks whether the sender is already listed, so a repeated call appends the id again and
        // increments the count again.
        String query = "UPDATE " + TABLE_NAME + " SET " +
                countColumn + " = " + countColumn + " + 1, " +
                Columns.MESSAGE_STATE + " = " + messageState.getStatus() +
                ", " + idColoumn + " = " + query2;

        getOpenDBConnection().execSQL(query + " WHERE " + whereClause);

        this.closeDBConnection();
    }

    // Update Cloud URL
    public void updateCloudUrl(long ID, String s) {

        ContentValues contentValues = new ContentValues();
        // Replaces the whole cloud-reference value of the row; for OTHER messages this was the
        // toString of their cloud references.
        contentValues.put(Columns.CLOUD_REFs, s);
        String whereClause = Columns._ID + "=" + ID;
        this.getOpenDBConnection().update(TABLE_NAME, contentValues, whereClause, null);
        this.closeDBConnection();

    }

    // Update LocalPath
    public void updateLocalPath(long id, String path) {

        ContentValues contentValues = new ContentValues();
        contentValues.put(Columns.MEDIA, path);
        String whereClause = Columns._ID + "=" + id;
        getOpenDBConnection().update(TABLE_NAME, contentValues, whereClause, null);

        this.closeDBConnection();
    }

    // Update Target total Count
    public void updateTargetCount(long aRowId, long Count) {

        ContentValues contentValues = new ContentValues();
        contentValues.put(Columns.TARGET_COUNT, Count);
        String whereClause = Columns._ID + "=" + aRowId;
        getOpenDBConnection().update(TABLE_NAME, contentValues, whereClause, null);

        this.closeDBConnection();
    }

    // Update LocalThumbnailPath
    public void updateLocalThumbPath(long id, String path) {

        ContentValues contentValues = new ContentValues();
        // Writes the other column, which saveMessage fills with the thumbnail path for media rows.
        contentValues.put(Columns.OTHER, path);
        String whereClause = Columns._ID + "=" + id;
        getOpenDBConnection().update(TABLE_NAME, contentValues, whereClause, null);

        this.closeDBConnection();
    }

    public void updateLocalPaths(long id, String localImagePath, String s) {

        ContentValues contentValues = new ContentValues();
        // Sets media path and thumbnail path in one update, so both change together for the row.
        contentValues.put(Columns.MEDIA, localImagePath);
        contentValues.put(Columns.OTHER, s);
        String whereClause = Columns._ID + "=" + id;
        getOpenDBConnection().update(TABLE_NAME, contentValues, whereClause, null);

        this.closeDBConnection();
    }

    public void updatePollQuestion(long id, String pollTitle) {
        ContentValues contentValues = new ContentValues();
        // Poll question text is kept in the shared text column.
        contentValues.put(Columns.TEXT, pollTitle);
        String whereClause = Columns._ID + "=" + id;
        getOpenDBConnection().update(TABLE_NAME, contentValues, whereClause, null);

        closeDBConnection();
    }

    public void updatePollDetailsJson(long id, String pollDetailsJson) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(Columns.OTHER, pollDetailsJson);
        // The id is passed as a bound argument here, while most other updates put it directly into
        // the where clause.
        String whereClause = Columns._ID + "=?";
        getOpenDBConnection().update(TABLE_NAME, contentValues, whereClause, new String[]{String.valueOf(id)});

        closeDBConnection();
    }

    public void updateOtherJson(long id, String messageOtherJson) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(Columns.OTHER, messageOtherJson);
        String whereClause = Columns._ID + "=?";
        getOpenDBConnection().update(TABLE_NAME, contentValues, whereClause, new String[]{String.valueOf(id)});

        closeDBConnection();
    }

    public void updateLocalMediaArray(long id, String localMediaPathArray) {
        ContentValues contentValues = new ContentValues();
        // Overwrites the same other column that holds thumbnail paths and JSON for other row
        // types.
        contentValues.put(Columns.OTHER, localMediaPathArray);
        String whereClause = Columns._ID + "=" + id;
        getOpenDBConnection().update(TABLE_NAME, contentValues, whereClause, null);

        closeDBConnection();
    }

    public void updateAggregateRef(long id, String aggregrate_ref) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(Columns.AGGREG_REF, aggregrate_ref);
        String whereClause = Columns._ID + "=" + id;
        getOpenDBConnection().update(TABLE_NAME, contentValues, whereClause, null);

        closeDBConnection();
    }

    public void deleteAllMessages() {
        // Empties this table and also the channels table, then closes once after both statements.
        getOpenDBConnection().execSQL("delete from " + TABLE_NAME);
        getOpenDBConnection().execSQL("delete from channels");
        this.closeDBConnection();
    }

    public void deleteMessageForTesting(String IDstoDelete) {
        // IDstoDelete is placed directly inside IN (...), so it must be a comma-separated list of
        // ids. Example: "3,5,8" deletes ids 3, 5 and 8.
        String whereClause = Columns._ID + " in (" + IDstoDelete + ")";
        this.getOpenDBConnection().delete(TABLE_NAME, whereClause, null);
        this.closeDBConnection();
    }


    public void clearChat(int channelId) {
        // Removes the channel's rows outright, unlike deleteMessage, which only sets
        // visibilityStatus to 0.
        this.getOpenDBConnection().delete(TABLE_NAME, Columns.CHANNEL_ID + " = ?", new String[]{String.valueOf(channelId)});
        this.closeDBConnection();
    }

    public void deleteMessage(long id) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(Columns.VISIBILITY_STATUS, 0);
        String whereClause = Columns._ID + "=" + id;
        getOpenDBConnection().update(TABLE_NAME, contentValues, whereClause, null);

        this.closeDBConnection();
    }

    public void oneTimeExec() {
        // The bound arguments have no type affinity, so SQLite applies the INTEGER affinity of
        // channelType and mesgType and compares them as numbers, not text.
        getOpenDBConnection().delete(MessagesTable.TABLE_NAME, Columns.CHANNEL_TYPE + " < ? and " + Columns.MESSAGE_TYPE + " > ?", new String[]{"24","4"});
        closeDBConnection();
    }

    public List<String> getUnseenMessageIdsForKeyContactChat(int channelId) {
        List<String> messageIds = new ArrayList<>();
        // Collects the global ids of received messages in the channel whose state is not
        // RECEIVER_SEEN, oldest timestamp first.
        String query = "Select " + Columns.GLOBAL_MESSAGE_ID + " from " + TABLE_NAME
                + " WHERE " + Columns.CHANNEL_ID + " = " + channelId
                + " AND " + Columns.MESSAGE_STATE + " != " + MessageState.RECEIVER_SEEN.getTypeValue()
                + " AND " + Columns.IS_MINE + " = 0 ORDER BY " + Columns.MESSAGE_TIME_STAMP;
        Cursor cursor = getOpenDBConnection().rawQuery(query, null);
        // An empty result returns the empty list after closing the cursor and connection. This
        // keeps the do-while from reading a cursor that is not on any row.
        if (!cursor.moveToFirst()) {
            cursor.close();
            closeDBConnection();
            return messageIds;
        }
        do {
            messageIds.add(String.valueOf(cursor.getLong(cursor.getColumnIndex(Columns.GLOBAL_MESSAGE_ID))));
        } while (cursor.moveToNext());
        cursor.close();
        closeDBConnection();
        return messageIds;
    }
}
