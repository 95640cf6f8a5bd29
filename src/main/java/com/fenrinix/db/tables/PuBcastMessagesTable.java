/*
 * Keeps pubcast messages in the local SQLite table pubcasts and rebuilds them as view models.
 * savePubCastMessage flattens a MessageItem into shared generic columns (text, media, other, cloud
 * refs, file attributes), and what each column means depends on the message type. fetchPuBCasts
 * reverses that mapping row by row, so the two must change together whenever a type's storage
 * changes. Paging reads, like-count updates, path and JSON patches, and several delete and cleanup
 * routines all act on the same table, keyed either by the local row id or by the global message
 * id. Most methods take a connection from the base class, run one statement or query, then close
 * it again.
 */
package com.fenrinix.db.tables;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.fenrinix.common.constants.ChannelType;
import com.fenrinix.common.constants.MessageOtherType;
import com.fenrinix.common.constants.MessageType;
import com.fenrinix.common.datatypes.messageattributes.ContentSource;
import com.fenrinix.common.datatypes.messageattributes.MessageState;
import com.fenrinix.common.datatypes.messageobjects.MessageItem;
import com.fenrinix.common.datatypes.messageobjects.MessageItemMedia;
import com.fenrinix.common.datatypes.messageobjects.MessageItemOther;
import com.fenrinix.common.datatypes.messageobjects.MessageItemOtherEvent;
import com.fenrinix.common.datatypes.messageobjects.MessageItemOtherPoll;
import com.fenrinix.common.datatypes.messageobjects.MessageItemText;
import com.fenrinix.common.datatypes.messageobjects.MessageItemUpdAvail;
import com.fenrinix.common.datatypes.messageobjects.MessageItemWeblink;
import com.fenrinix.common.pojos.PuBcastContext;
import com.fenrinix.common.pojos.PuBcastViewModel;
import com.fenrinix.common.util.TimeUtil;
import com.fenrinix.common.util.Util;
import com.fenrinix.db.MessageLike;
import com.fenrinix.db.cachedata.SharedPrefManager;
import com.fenrinix.db.helper.PuBcastViewModelHelper;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

@SuppressWarnings("unused")
public class PuBcastMessagesTable extends BaseDBTable {

    public static final String TABLE_NAME = "pubcasts";
    /**
     * The UNIQUE pair (location profile id, global message id) is what lets savePubCastMessage's
     * CONFLICT_REPLACE overwrite a message already stored for that profile. SQLite treats NULLs in
     * a UNIQUE constraint as distinct, so rows with a null profile id never conflict with each
     * other. IF NOT EXISTS leaves an existing table as it is, so edits to this statement or to
     * Columns do not reach a table that already exists.
     */
    public static final String CREATE_PUBCASTS_TABLE = " CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
            + Columns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + Columns.CHANNEL_ID + " INTEGER NOT NULL, "
            + Columns.CHANNEL_TYPE + " INTEGER NOT NULL, "
            + Columns.GLOBAL_GROUP_ID + " INTEGER, "
            + Columns.GLOBAL_MESSAGE_ID + " VARCHAR NOT NULL, "
            + Columns.GLOBAL_LOC_PROF_ID + " VARCHAR, "
            + Columns.DISTANCE + " REAL DEFAULT 0, "
            + Columns.MESSAGE_TYPE + " INTEGER NOT NULL, "
            + Columns.MESSAGE_TIME_UTC + " TIMESTAMP, "
            + Columns.TEXT + " VARCHAR, "
            + Columns.MEDIA + " VARCHAR, "
            + Columns.OTHER + " VARCHAR, "
            + Columns.OTHER_TYPE + " VARCHAR, "
            + Columns.CLOUD_REFs + " VARCHAR, "
            + Columns.FILE_ATTRIBS + " VARCHAR, "
            + Columns.EVENT_LOC_HINT + " VARCHAR, "
            + Columns.EVENT_START + " TIMESTAMP, "
            + Columns.EVENT_END + " TIMESTAMP, "
            + Columns.GROUP_NAME + " VARCHAR NOT NULL, "
            + Columns.PUBLIC_GROUP_ID + " VARCHAR NOT NULL, "
            + Columns.GRP_ICON_URL + " VARCHAR NOT NULL, "
            + Columns.ADDRESS + " VARCHAR, "
            + Columns.VERIFIED + " INTEGER DEFAULT 0, "
            + Columns.GPS_LAT + " REAL DEFAULT 0, "
            + Columns.GPS_LONG + " REAL DEFAULT 0, "
            + Columns.CAT_ID + " INTEGER, "
            + Columns.SEC_ID + " INTEGER, "
            + Columns.INFO_TYPE + " INTEGER DEFAULT 0, "
            + Columns.IS_INVALID + " INTEGER DEFAULT 0, "
            + Columns.INVALID_REASON + " VARCHAR, "
            + Columns.ORIG_TIME_STAMP + " TIMESTAMP, "
            + Columns.TEXT_HAS_LINK + " INTEGER DEFAULT 0, "
            + Columns.MESSAGE_STATUS + " INTEGER NOT NULL, "
            + Columns.IS_SEEN + " INTEGER DEFAULT 0, "
            + Columns.IS_HOME_GRP + " INTEGER DEFAULT 0, "
            + Columns.MESG_SOURCE + " VARCHAR, "
            + Columns.IS_MINE + " INTEGER DEFAULT 0, "
            + Columns.LIKE_STATE + " INTEGER DEFAULT 0, "
            + Columns.LIKES_COUNT + " INTEGER DEFAULT 0, "
            + Columns.SENDER_PHONE + " VARCHAR, "
            + " UNIQUE (" + Columns.GLOBAL_LOC_PROF_ID + "," + Columns.GLOBAL_MESSAGE_ID + "));";
    /**
     * Alias under which the row id is selected; it is passed to PuBcastViewModelHelper.fill so
     * fill can find that column. It must stay declared before baseFetchQuery, because static
     * fields initialise in text order and the query copies this value once.
     */
    static String mesgIdColAlias = "mesgId";
    /**
     * Built once when the class loads, so a later change to mesgIdColAlias would not reach it.
     */
    private static final String baseFetchQuery = getBaseFetchQuery();

    private final String TAG = PuBcastMessagesTable.class.getName();

    public PuBcastMessagesTable(Context context) {
        super(context);
    }

    /**
     * Save or publish a pubcast message.
     *
     * @param puBcastViewModel the pubcast viewModel to store
     * @return returns the assigned row ID for the pubcast message model
     * returns 0 if saving failed
     */
    public long savePubCastMessage(PuBcastViewModel puBcastViewModel) throws SQLiteConstraintException {
        // Any exception is logged and 0 is returned, including a ClassCastException when the
        // item's class does not match its message type. That catch also absorbs the declared
        // SQLiteConstraintException, so it does not leave this body.
        try {
            MessageItem messageItem = puBcastViewModel.getMessageItem();
            PuBcastContext puBcastContext = puBcastViewModel.getPuBcastContext();
            // Defaults for the shared columns: a type matched by none of the branches below is
            // stored with empty text, media and other, null file attributes and other type 0.
            String text = "";
            String media = "";
            String fileAttribs = null;
            String other = "";
            int otherMessageType = 0;
            String cloudRefs = "";
            // Each branch maps one message family onto the generic columns, and fetchPuBCasts
            // reads them back in the same layout. For media, for example, MEDIA holds the local
            // path, OTHER the thumbnail path and CLOUD_REFs the cloud URL.
            if (messageItem.getMessageType() == MessageType.TEXT) {
                text = ((MessageItemText) messageItem).getText();
                other = ((MessageItemText) messageItem).getTitle();
            } else if (messageItem.getMessageType() == MessageType.UPD_AVAIL) {
                text = ((MessageItemUpdAvail) messageItem).getDisplayMessage();
                other = ((MessageItemUpdAvail) messageItem).getVersion();
            } else if (messageItem.getMessageType().isWebLink()) {
                text = ((MessageItemWeblink) messageItem).getPreviewTitle();
                media = ((MessageItemWeblink) messageItem).getLocalImagePath() == null ? "" : ((MessageItemWeblink) messageItem).getLocalImagePath();
                other = ((MessageItemWeblink) messageItem).getWebDataJsonString();
                cloudRefs = ((MessageItemWeblink) messageItem).getAttachmentWebId();
            } else if (messageItem.getMessageType().isMessageMedia() || messageItem.getMessageType().isPDF()) {
                media = ((MessageItemMedia) messageItem).getLocalImagePath();
                other = ((MessageItemMedia) messageItem).getLocalThumbnailPath();
                cloudRefs = ((MessageItemMedia) messageItem).getCloudUrl();
                text = ((MessageItemMedia) messageItem).getText();
                fileAttribs = ((MessageItemMedia) messageItem).getFileAttribStringForDB();
            } else if (messageItem.getMessageType() == MessageType.OTHER) {
                text = ((MessageItemOther) messageItem).getText();
                // The other-type code is an int but lands in the VARCHAR column otherMessageType,
                // so it is read back as text. fetchPuBCasts then parses it with Integer.parseInt:
                // code 3 comes back as "3" and parses to 3.
                otherMessageType = (((MessageItemOther) messageItem).getMessageOtherType());
                // JSON data and cloud refs are stored in their JsonElement string form, or as ""
                // when absent. The reader treats "" as meaning there is no JSON to parse.
                other = ((MessageItemOther) messageItem).getData() != null ? ((MessageItemOther) messageItem).getData().toString() : "";
                cloudRefs = ((MessageItemOther) messageItem).getCloudRefs() == null ? "" : ((MessageItemOther) messageItem).getCloudRefs().toString();
            }

            ContentValues initialValues = new ContentValues();
            initialValues.put(Columns.GLOBAL_MESSAGE_ID, puBcastContext.globalMessageId);
            initialValues.put(Columns.GLOBAL_LOC_PROF_ID, puBcastContext.globalLocProfileId);
            initialValues.put(Columns.MESSAGE_TYPE, messageItem.getMessageType().getTypeValue());
            initialValues.put(Columns.MESSAGE_TIME_UTC, puBcastContext.messageTimeStamp);
            initialValues.put(Columns.TEXT, text);
            initialValues.put(Columns.MEDIA, media);
            initialValues.put(Columns.OTHER, other);
            initialValues.put(Columns.OTHER_TYPE, otherMessageType);

            // fileAttribs is set only for media and PDF items and stays null for every other type.
            initialValues.put(Columns.FILE_ATTRIBS, fileAttribs);
            initialValues.put(Columns.CLOUD_REFs, cloudRefs);
            // Both event columns receive the same timeline value. On read, only the end column is
            // passed back into the view model.
            initialValues.put(Columns.EVENT_LOC_HINT, puBcastViewModel.getEventLocationHint());
            initialValues.put(Columns.EVENT_START, puBcastViewModel.getEventTimeLine());
            initialValues.put(Columns.EVENT_END, puBcastViewModel.getEventTimeLine());

            initialValues.put(Columns.GROUP_NAME, puBcastContext.groupName);
            initialValues.put(Columns.GLOBAL_GROUP_ID, puBcastContext.globalGroupId);
            initialValues.put(Columns.PUBLIC_GROUP_ID, puBcastContext.groupPublicId);
            initialValues.put(Columns.GRP_ICON_URL, puBcastContext.iconUrl);
            // Home groups are stored with an empty address instead of the group's address.
            initialValues.put(Columns.ADDRESS, puBcastContext.isHomeGroup ? "" : puBcastContext.groupAddress);
            initialValues.put(Columns.GPS_LAT, puBcastContext.gpsLat);
            initialValues.put(Columns.GPS_LONG, puBcastContext.gpsLong);
            initialValues.put(Columns.CAT_ID, puBcastContext.categoryId);
            initialValues.put(Columns.SEC_ID, puBcastContext.sectionId);

            initialValues.put(Columns.VERIFIED, puBcastContext.isVerified);
            initialValues.put(Columns.INFO_TYPE, puBcastContext.InfoType);
            // messageState, channelType and contentSource are dereferenced here, so a null in any
            // of them throws and the save returns 0.
            initialValues.put(Columns.MESSAGE_STATUS, puBcastContext.messageState.getTypeValue());
            initialValues.put(Columns.CHANNEL_ID, puBcastContext.localChannelId);
            initialValues.put(Columns.CHANNEL_TYPE, puBcastContext.channelType.getTypeValue());
            initialValues.put(Columns.MESG_SOURCE, puBcastContext.contentSource.toString());
            initialValues.put(Columns.DISTANCE, puBcastContext.distance);
            initialValues.put(Columns.IS_HOME_GRP, puBcastContext.isHomeGroup);
            initialValues.put(Columns.SENDER_PHONE, puBcastContext.phoneNumber);
            // Columns not put here (seen, mine, like state, text-has-link, invalid flag and
            // reason, original timestamp) take their defaults or NULL. A replace deletes the old
            // row and inserts a new one, so re-saving an existing message resets those columns and
            // gives the message a new row id.
            initialValues.put(Columns.LIKES_COUNT, puBcastContext.likesCount);

            // CONFLICT_REPLACE removes any row with the same profile id and global message id
            // before inserting. The second argument only matters when the values are empty, which
            // cannot happen here. insertWithOnConflict reports its own failure as -1, so callers
            // can see -1 as well as 0.
            long rowId = getOpenDBConnection().insertWithOnConflict(TABLE_NAME, Columns.GLOBAL_MESSAGE_ID, initialValues, SQLiteDatabase.CONFLICT_REPLACE);
            closeDBConnection();
            return rowId;
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
        return 0;
    }

    /**
     * Get the base query to use to fetch pubcasts
     *
     * @return A select statement (without where and insert) for fetching PubCast messages
     */
    private static String getBaseFetchQuery() {
        // Selects every column except channel id, channel type, message source, the invalid flag
        // and reason, and the original timestamp, so cursors from this query carry no values for
        // those. Each column is qualified with the table name. The string ends without a WHERE
        // part, and callers append one starting with a space.
        return "Select " + TABLE_NAME + "." + Columns._ID + " as " + mesgIdColAlias + ", "
                + TABLE_NAME + "." + Columns.GLOBAL_GROUP_ID + ", "
                + TABLE_NAME + "." + Columns.GLOBAL_MESSAGE_ID + ", "
                + TABLE_NAME + "." + Columns.GLOBAL_LOC_PROF_ID + ", "
                + TABLE_NAME + "." + Columns.MESSAGE_TYPE + ", "
                + TABLE_NAME + "." + Columns.MESSAGE_TIME_UTC + ", "
                + TABLE_NAME + "." + Columns.TEXT + ", "
                + TABLE_NAME + "." + Columns.MEDIA + ", "
                + TABLE_NAME + "." + Columns.OTHER + ", "
                + TABLE_NAME + "." + Columns.CLOUD_REFs + ", "
                + TABLE_NAME + "." + Columns.FILE_ATTRIBS + ", "
                + TABLE_NAME + "." + Columns.OTHER_TYPE + ", "
                + TABLE_NAME + "." + Columns.EVENT_LOC_HINT + ", "
                + TABLE_NAME + "." + Columns.EVENT_START + ", "
                + TABLE_NAME + "." + Columns.EVENT_END + ", "
                + TABLE_NAME + "." + Columns.GROUP_NAME + ", "
                + TABLE_NAME + "." + Columns.PUBLIC_GROUP_ID + ", "
                + TABLE_NAME + "." + Columns.GRP_ICON_URL + ", "
                + TABLE_NAME + "." + Columns.VERIFIED + ", "
                + TABLE_NAME + "." + Columns.ADDRESS + ", "
                + TABLE_NAME + "." + Columns.GPS_LAT + ", "
                + TABLE_NAME + "." + Columns.GPS_LONG + ", "
                + TABLE_NAME + "." + Columns.CAT_ID + ", "
                + TABLE_NAME + "." + Columns.SEC_ID + ", "
                + TABLE_NAME + "." + Columns.INFO_TYPE + ", "
                + TABLE_NAME + "." + Columns.TEXT_HAS_LINK + ", "
                + TABLE_NAME + "." + Columns.MESSAGE_STATUS + ", "
                + TABLE_NAME + "." + Columns.IS_SEEN + ", "
                + TABLE_NAME + "." + Columns.DISTANCE + ", "
                + TABLE_NAME + "." + Columns.IS_HOME_GRP + ", "
                + TABLE_NAME + "." + Columns.IS_MINE + ", "
                + TABLE_NAME + "." + Columns.LIKE_STATE + ", "
                + TABLE_NAME + "." + Columns.LIKES_COUNT + ", "
                + TABLE_NAME + "." + Columns.SENDER_PHONE
                + " from " + TABLE_NAME;
    }

    /**
     * Reads pubcasts either with the base query and a where clause, or with a complete raw query.
     *
     * @param whereClause condition appended to the base query when no raw query is given
     * @param rawQuery full select statement, used instead of the where clause when not empty
     * @param selectionArgs values bound to the ? placeholders of the query
     * @return the pubcasts read; rows that fail to parse are skipped
     */
    private LinkedList<PuBcastViewModel> fetchPuBCasts(String whereClause, String rawQuery, String[] selectionArgs) {
        Cursor cachedMessageCursor;
        LinkedList<PuBcastViewModel> chatList = new LinkedList<>();
        try {
            // A non-empty rawQuery takes precedence and whereClause is then ignored. Otherwise
            // whereClause must be non-null, because it is appended as text after " WHERE ".
            if (rawQuery != null && !rawQuery.isEmpty()) {
                cachedMessageCursor = getOpenDBConnection().rawQuery(rawQuery, selectionArgs);
            } else {
                cachedMessageCursor = getOpenDBConnection().rawQuery(PuBcastMessagesTable.baseFetchQuery + " WHERE " + whereClause, selectionArgs);
            }
            // Each row is parsed inside its own try, so one bad row is logged and skipped while
            // the other rows are still returned. A bad row here means an unknown other type,
            // malformed JSON or a non-numeric other type.
            while (cachedMessageCursor.moveToNext()) {
                try {
                    // fill reads the shared context fields, including messageType, which chooses
                    // the branch below. A row whose type no branch matches keeps a null
                    // messageItem in its view model.
                    PuBcastContext puBcastContext = new PuBcastViewModelHelper().fill(cachedMessageCursor, mesgIdColAlias);
                    MessageItem messageItem = null;
                    // OTHER holds the title for text messages and the version for update notices,
                    // matching what savePubCastMessage wrote.
                    if (puBcastContext.messageType == MessageType.TEXT) {
                        String text = cachedMessageCursor.getString(cachedMessageCursor.getColumnIndexOrThrow(Columns.TEXT));
                        String other = cachedMessageCursor.getString(cachedMessageCursor.getColumnIndexOrThrow(Columns.OTHER));
                        messageItem = new MessageItemText(text);
                        ((MessageItemText) messageItem).setTitle(other);
                    } else if (puBcastContext.messageType.isUpdateAvailable()) {
                        String text = cachedMessageCursor.getString(cachedMessageCursor.getColumnIndexOrThrow(Columns.TEXT));
                        String other = cachedMessageCursor.getString(cachedMessageCursor.getColumnIndexOrThrow(Columns.OTHER));
                        messageItem = new MessageItemUpdAvail(text);
                        ((MessageItemUpdAvail) messageItem).setVersion(other);
                    } else if (puBcastContext.messageType.isWebLink()) {
                        String text = cachedMessageCursor.getString(cachedMessageCursor.getColumnIndexOrThrow(Columns.TEXT));
                        String media = cachedMessageCursor.getString(cachedMessageCursor.getColumnIndexOrThrow(Columns.MEDIA));
                        String other = cachedMessageCursor.getString(cachedMessageCursor.getColumnIndexOrThrow(Columns.OTHER));
                        String attachmentWebId = cachedMessageCursor.getString(cachedMessageCursor.getColumnIndexOrThrow(Columns.CLOUD_REFs));
                        messageItem = new MessageItemWeblink(text, attachmentWebId);
                        ((MessageItemWeblink) messageItem).setLocalImagePath(media);
                        ((MessageItemWeblink) messageItem).setWebDataJsonString(other);
                    } else if (puBcastContext.messageType.isMessageMedia() || puBcastContext.messageType.isPDF()) {
                        String fileAttribs = cachedMessageCursor.getString(cachedMessageCursor.getColumnIndexOrThrow(Columns.FILE_ATTRIBS));
                        String cloudRefs = cachedMessageCursor.getString(cachedMessageCursor.getColumnIndexOrThrow(Columns.CLOUD_REFs));
                        String media = cachedMessageCursor.getString(cachedMessageCursor.getColumnIndexOrThrow(Columns.MEDIA));
                        String further = cachedMessageCursor.getString(cachedMessageCursor.getColumnIndexOrThrow(Columns.OTHER));
                        // savePubCastMessage never writes textHasLink, so rows it inserted report
                        // false here unless some other update set the column.
                        boolean hasLink = cachedMessageCursor.getInt(cachedMessageCursor.getColumnIndexOrThrow(Columns.TEXT_HAS_LINK)) > 0;
                        String caption = cachedMessageCursor.getString(cachedMessageCursor.getColumnIndexOrThrow(Columns.TEXT));
                        messageItem = new MessageItemMedia(media, puBcastContext.messageType);
                        ((MessageItemMedia) messageItem).setText(caption);
                        ((MessageItemMedia) messageItem).setContainsLink(hasLink);
                        ((MessageItemMedia) messageItem).setFileAttribs(fileAttribs);
                        ((MessageItemMedia) messageItem).setCloudUrl(cloudRefs);
                        ((MessageItemMedia) messageItem).setLocalImagePath(media);
                        ((MessageItemMedia) messageItem).setLocalThumbnailPath(further);
                    } else if (puBcastContext.messageType == MessageType.OTHER) {
                        // OTHER_TYPE is read as a string and parsed. A null or non-numeric value
                        // makes parseInt throw, and the row is skipped.
                        String otherMesgTypeStr = cachedMessageCursor.getString(cachedMessageCursor.getColumnIndexOrThrow(Columns.OTHER_TYPE));
                        int otherMesgTypeInt = Integer.parseInt(otherMesgTypeStr);
                        // NULL values in OTHER and CLOUD_REFs become "" so that TextUtils.isEmpty
                        // can decide whether there is JSON to parse. JsonParser.parseString throws
                        // on malformed text, which also skips the row.
                        String otherStr = cachedMessageCursor.isNull(cachedMessageCursor.getColumnIndexOrThrow(Columns.OTHER)) ? "" : cachedMessageCursor.getString(cachedMessageCursor.getColumnIndexOrThrow(Columns.OTHER));
                        String cloudRefs = cachedMessageCursor.isNull(cachedMessageCursor.getColumnIndexOrThrow(Columns.CLOUD_REFs)) ? "" : cachedMessageCursor.getString(cachedMessageCursor.getColumnIndexOrThrow(Columns.CLOUD_REFs));

                        JsonElement jsonElement = !TextUtils.isEmpty(otherStr) ? JsonParser.parseString(otherStr) : null;
                        String messageText = cachedMessageCursor.getString(cachedMessageCursor.getColumnIndexOrThrow(Columns.TEXT));
                        MessageItemOther messageItemOther = null;
                        // The two poll types map to MessageItemOtherPoll, EVENT maps to
                        // MessageItemOtherEvent and MEDIA_ARRAY maps to the plain
                        // MessageItemOther.
                        MessageOtherType messageOtherType = MessageOtherType.getMessageOtherType(otherMesgTypeInt);
                        if (messageOtherType == MessageOtherType.TXT_POLL || messageOtherType == MessageOtherType.IMG_POLL) {
                            messageItemOther = new MessageItemOtherPoll(messageOtherType, jsonElement);
                        } else if (messageOtherType == MessageOtherType.EVENT) {
                            messageItemOther = new MessageItemOtherEvent(messageOtherType, jsonElement);
                        } else if (messageOtherType == MessageOtherType.MEDIA_ARRAY) {
                            messageItemOther = new MessageItemOther(messageOtherType, jsonElement);
                        }
                        // an unknown other type fails here and the row is skipped
                        messageItemOther.setText(messageText);
                        // Cloud refs are parsed back into a JsonElement only when the column held
                        // non-empty text.
                        if (!TextUtils.isEmpty(cloudRefs)) {
                            messageItemOther.setCloudRefs(JsonParser.parseString(cloudRefs));
                        }

                        messageItem = messageItemOther;
                    }


                    PuBcastViewModel fetched = new PuBcastViewModel(puBcastContext, messageItem);
                    // isVerified is read again from the row and overwrites whatever value fill
                    // left in the context.
                    boolean verif = cachedMessageCursor.getInt(cachedMessageCursor.getColumnIndexOrThrow(Columns.VERIFIED)) > 0;
                    String locationHint = cachedMessageCursor.getString(cachedMessageCursor.getColumnIndexOrThrow(Columns.EVENT_LOC_HINT));
                    String startTime = cachedMessageCursor.getString(cachedMessageCursor.getColumnIndexOrThrow(Columns.EVENT_START));
                    String endTime = cachedMessageCursor.getString(cachedMessageCursor.getColumnIndexOrThrow(Columns.EVENT_END));
                    fetched.setEventLocationHint(locationHint);
                    fetched.setEventTimeLine(endTime);
                    fetched.getPuBcastContext().isVerified = verif;
                    // A NULL sender phone becomes "" rather than null in the context.
                    int idx = cachedMessageCursor.getColumnIndex(Columns.SENDER_PHONE);
                    if (cachedMessageCursor.isNull(idx)) {
                        fetched.getPuBcastContext().phoneNumber = "";
                    } else {
                        fetched.getPuBcastContext().phoneNumber = cachedMessageCursor.getString(idx);
                    }

                    chatList.add(fetched);
                } catch (Exception e) {
                    Log.e(TAG, "fetchChatData()->", e);
                    e.printStackTrace();
                }
            }
            // After the loop, the cursor and then the connection are closed. If the query itself
            // fails, the outer catch logs it and the method returns the rows collected so far,
            // which is an empty list in that case.
            if (cachedMessageCursor != null) {
                cachedMessageCursor.close();
            }
            closeDBConnection();
        } catch (Exception e) {
            Log.e(TAG, "fetchChatData()->", e);
        }
        return chatList;
    }

    /**
     * Get the messages that are older than a certain entry
     * @param limit number to fetch, 0 for no limit
     * @param targetProfileId profile to get message of
     * @param entryId the older than this entryId
     * @param excludeSending whether to leave out messages that are still being sent
     * @return A linked list of the retrieved messages
     */
    public LinkedList<PuBcastViewModel> getOlderData(int limit, String targetProfileId, long entryId, boolean excludeSending) {
        //number of messages to return in one call
        String maxRows = " LIMIT " + limit;
        // A limit of 0 drops the LIMIT clause, so every older row is returned.
        if (limit == 0) {
            maxRows = "";
        }
        // When excludeSending is set, this appends a comparison of mesgStatus against the string
        // form of MessageState.SENDER_SENT.
        String include = excludeSending ? " AND mesgStatus > " + MessageState.SENDER_SENT.toString() : "";
        // Returns only rows of the given location profile whose id is below entryId, newest first.
        // With entryId 100 and limit 20, the result is ids 99 downward, at most 20 rows. entryId
        // is a long, so concatenating it yields a plain number in the SQL.
        return fetchPuBCasts(null, PuBcastMessagesTable.baseFetchQuery + " where pubcasts." + Columns.GLOBAL_LOC_PROF_ID + " = ? AND pubcasts." + Columns._ID + " < " + entryId + include + " ORDER BY pubcasts." + Columns._ID + " DESC" + maxRows,
                new String[]{String.valueOf(targetProfileId)});
    }

    /**
     * Get the messages that are more recent than a certain entry
     * @param limit number to fetch, 0 for no limit
     * @param targetProfileId profile to get message of
     * @param entryId the newer than this entryId
     * @param excludeSending whether to leave out messages that are still being sent
     * @return A linked list of the retrieved messages
     */
    public LinkedList<PuBcastViewModel> getRecentData(int limit, String targetProfileId, long entryId, boolean excludeSending) {
        //number of messages to return in one call
        String maxRows = " LIMIT " + limit;
        if (limit == 0) {
            maxRows = "";
        }
        String include = excludeSending ? " AND mesgStatus > " + MessageState.SENDER_SENT.toString() : "";
        // This is also ordered newest first, so with a limit it returns the newest rows above
        // entryId, not those just after it. With rows 101 to 150, entryId 100 and limit 20, it
        // returns ids 150 down to 131.
        return fetchPuBCasts(null, PuBcastMessagesTable.baseFetchQuery + " where pubcasts." + Columns.GLOBAL_LOC_PROF_ID + " = ? AND pubcasts." + Columns._ID + " > " + entryId + include + " ORDER BY pubcasts." + Columns._ID + " DESC" + maxRows,
                new String[]{String.valueOf(targetProfileId)});
    }

    /**
     * Moves every row with this global message id to another location profile. The profile and
     * message id pair must stay unique, so if the target profile already holds the same message,
     * the update throws a SQLiteConstraintException.
     */
    public void updateGpsProfileIdForMessage(String messageId, String messageRecipientId) {
        ContentValues args = new ContentValues();
        args.put(Columns.GLOBAL_LOC_PROF_ID, messageRecipientId);
        String where = Columns.GLOBAL_MESSAGE_ID + " = ?";
        getOpenDBConnection().update(TABLE_NAME, args, where, new String[]{String.valueOf(messageId)});
        closeDBConnection();
    }

    /**
     * For media rows OTHER holds the thumbnail path, so this sets the thumbnail of the row with
     * local id id.
     */
    public void updateLocalThumbPath(long id, String localThumbPath) {
        ContentValues args = new ContentValues();
        args.put(Columns.OTHER, localThumbPath);
        String where = Columns._ID + "=" + id;
        getOpenDBConnection().update(TABLE_NAME, args, where, null);
        closeDBConnection();
    }

    /**
     * MEDIA holds the local file path for media rows and the local image path for weblinks.
     */
    public void updateLocalPath(long messageId, String localMediaPath) {
        ContentValues args = new ContentValues();
        args.put(Columns.MEDIA, localMediaPath);
        String where = Columns._ID + "=" + messageId;
        getOpenDBConnection().update(TABLE_NAME, args, where, null);
        closeDBConnection();
    }

    /**
     * For weblinks OTHER holds the page data JSON. Here the id is bound as a parameter, while the
     * neighbouring updates concatenate it into the clause.
     */
    public void updateWeblinkJson(long messageId, String jsonString) {
        ContentValues args = new ContentValues();
        args.put(Columns.OTHER, jsonString);
        String where = Columns._ID + "=?";
        getOpenDBConnection().update(TABLE_NAME, args, where, new String[]{String.valueOf(messageId)});
        closeDBConnection();
    }

    /**
     * For MEDIA_ARRAY other-messages, OTHER holds the JSON that fetchPuBCasts parses and hands to
     * the MessageItemOther constructor, so this call replaces that whole JSON.
     */
    public void updateLocalMediaArray(long messageId, String localMediaJson) {
        ContentValues args = new ContentValues();
        args.put(Columns.OTHER, localMediaJson);
        String where = Columns._ID + "=" + messageId;
        getOpenDBConnection().update(TABLE_NAME, args, where, null);
        closeDBConnection();
    }

    /**
     * For poll rows, the JSON stored in OTHER is what MessageItemOtherPoll is rebuilt from on the
     * next fetch.
     */
    public void updatePollDetailsJson(long messageId, String pollJsonString) {
        ContentValues args = new ContentValues();
        args.put(Columns.OTHER, pollJsonString);
        String where = Columns._ID + "=?";
        getOpenDBConnection().update(TABLE_NAME, args, where, new String[]{String.valueOf(messageId)});
        closeDBConnection();
    }

    /**
     * All counts are written inside one transaction, using one compiled statement rebound for each
     * entry. Entries with an empty id or a null count are skipped, and every row carrying a given
     * global id is updated, across location profiles. If any execute throws, the transaction is
     * never marked successful, so endTransaction rolls back all the updates.
     */
    public void updateLikes(List<MessageLike> messageLikes) {
        String update = "update " + TABLE_NAME + " set " + Columns.LIKES_COUNT + " = ? " +
                "where " + Columns.GLOBAL_MESSAGE_ID + " = ?";
        SQLiteDatabase database = getOpenDBConnection();
        database.beginTransaction();
        try {
            SQLiteStatement statement = database.compileStatement(update);
            for (MessageLike like : messageLikes) {
                if (!TextUtils.isEmpty(like.globalMessageId) && like.likeCount != null) {
                    statement.bindLong(1, like.likeCount);
                    statement.bindString(2, like.globalMessageId);
                    statement.execute();
                }
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        // A failure while closing is only logged, so it cannot surface as an exception after the
        // transaction has committed.
        try {closeDBConnection();} catch (Exception x) {Log.e(TAG, "Exception", x);}
    }

    /**
     * Sets both the count and the given like state on every row carrying this global message id.
     */
    public void updateLikeStatus(String globalMessageId, int likeState, int likeCount) {
        ContentValues args = new ContentValues();
        args.put(Columns.LIKES_COUNT, likeCount);
        args.put(Columns.LIKE_STATE, likeState);
        String whereClause = Columns.GLOBAL_MESSAGE_ID + "=?";
        getOpenDBConnection().update(TABLE_NAME, args, whereClause, new String[]{String.valueOf(globalMessageId)});
        closeDBConnection();
    }

    /**
     * Clear all the group chat messages except system messages
     *
     * @param localGroupId the globalGroupId of the group to clear it's chat data of
     */
    public void clearChatMessages(String localGroupId) {
        // Rows whose source is SYSTEM survive, which keeps the rows saveSystemMessage writes. A
        // NULL mesgSource makes the != test unknown, so such rows would be kept too, but
        // savePubCastMessage always writes a source.
        String whereClause = Columns.GLOBAL_GROUP_ID + " = ? and " + Columns.MESG_SOURCE + " != ?";
        String[] whereArgs = {
                localGroupId,
                ContentSource.SYSTEM.toString(),
        };

        getOpenDBConnection().delete(TABLE_NAME, whereClause, whereArgs);
        closeDBConnection();
    }

    /**
     * Delete the pubcasts for a certain group
     *
     * @param localGroupId of the group to delete all messages of
     */
    public void deleteAll(String localGroupId) {
        // Unlike clearChatMessages, this also removes the group's system messages.
        String whereClause = Columns.GLOBAL_GROUP_ID + " = ? ";
        String[] whereArgs = {String.valueOf(localGroupId)};
        getOpenDBConnection().delete(TABLE_NAME, whereClause, whereArgs);
        closeDBConnection();
    }

    /**
     * Non-static inner class that pairs a row's message type with either its image path or, for
     * media arrays, the JSON from OTHER.
     */
    public class OldMemberData {
        public int messageType;
        public String media;

        public OldMemberData(int messageType, String media) {
            this.messageType = messageType;
            this.media = media;
        }
    }

    /**
     * Works in two passes: first it collects the global ids from the groups table, then it selects
     * old image or media-array rows of groups not in that list. If reading the groups fails or
     * finds none, the list stays empty and the second query has no NOT IN filter, so old media of
     * every group is returned.
     */
    public List<OldMemberData> selectOldNonMemberMedia(long timestamp) {
        List<OldMemberData> oldMemberData = new ArrayList<>();
        List<String> myGroupIds = new ArrayList<>();
        try {
            Cursor cursor = getOpenDBConnection().rawQuery("select globalId from groups", null);
            while (cursor.moveToNext()) {
                try {
                    String globalGroupId = cursor.getString(cursor.getColumnIndexOrThrow("globalId"));
                    myGroupIds.add(globalGroupId);
                } catch (Exception e) {
                    Log.e(TAG, "deleteNonMemberMedia() " + e);
                    e.printStackTrace();
                }
            }
            if (cursor != null) {
                cursor.close();
            }
            closeDBConnection();
        } catch (Exception e) {
            Log.e(TAG, "deleteNonMemberMedia() -> " + e);
        }

        try {
            // Rows qualify by message type or other type, and by a message time below timestamp.
            // timestamp must be in the same units as mesgTimeStamp.
            String whereClause = "(" + PuBcastMessagesTable.Columns.MESSAGE_TYPE + " = " + MessageType.IMAGE + " or " + PuBcastMessagesTable.Columns.OTHER_TYPE + " = " + MessageOtherType.MEDIA_ARRAY + ") " +
                    " AND " + PuBcastMessagesTable.Columns.MESSAGE_TIME_UTC + " < " + timestamp;
            String rawQuery;
            if (myGroupIds.size() > 0) {
                rawQuery = "select " + PuBcastMessagesTable.Columns.MEDIA + "," + PuBcastMessagesTable.Columns.MESSAGE_TYPE + "," + PuBcastMessagesTable.Columns.OTHER + " from " + PuBcastMessagesTable.TABLE_NAME + " where " + whereClause + " AND " + PuBcastMessagesTable.Columns.GLOBAL_GROUP_ID + " NOT IN (" + flattenIdsString(myGroupIds, false) + ")";
            } else {
                rawQuery = "select " + PuBcastMessagesTable.Columns.MEDIA + "," + PuBcastMessagesTable.Columns.MESSAGE_TYPE + "," + PuBcastMessagesTable.Columns.OTHER + " from " + PuBcastMessagesTable.TABLE_NAME + " where " + whereClause;
            }
            Cursor cursor = getOpenDBConnection().rawQuery(rawQuery, null);
            while (cursor.moveToNext()) {
                try {
                    // Rows with NULL MEDIA are skipped, media arrays included. savePubCastMessage
                    // writes "" rather than null for non-media types, so the media-array rows it
                    // saved still pass this check.
                    if (!cursor.isNull(cursor.getColumnIndexOrThrow(PuBcastMessagesTable.Columns.MEDIA))) {
                        int messageType = cursor.getInt(cursor.getColumnIndexOrThrow(PuBcastMessagesTable.Columns.MESSAGE_TYPE));
                        // Images report their MEDIA path; all other rows report the OTHER column,
                        // which for media arrays holds the array's JSON rather than a single path.
                        if (messageType == MessageType.IMAGE.getTypeValue()) {
                            String media = cursor.getString(cursor.getColumnIndexOrThrow(PuBcastMessagesTable.Columns.MEDIA));
                            oldMemberData.add(new OldMemberData(messageType, media));
                        } else {
                            String other = cursor.getString(cursor.getColumnIndexOrThrow(PuBcastMessagesTable.Columns.OTHER));
                            oldMemberData.add(new OldMemberData(messageType, other));
                        }
                    }
                } catch (Exception e) {
                    Log.e(TAG, "deleteNonMemberMedia() " + e);
                    e.printStackTrace();
                }
            }
            if (cursor != null) {
                cursor.close();
            }
            closeDBConnection();
        } catch (Exception e) {
            Log.e(TAG, "deleteNonMemberMedia() -> " + e);
        }
        return oldMemberData;
    }

    /**
     * Deletes messages older than the configured validity, but spares those of groups listed in
     * the groups table. With no groups, or a failed lookup, every old message is deleted.
     */
    public void deleteOldMessages() {
        List<String> myGroupIds = new ArrayList<>();
        try {
            Cursor cursor = getOpenDBConnection().rawQuery("select globalId from groups", null);
            while (cursor.moveToNext()) {
                try {
                    String profileId = cursor.getString(cursor.getColumnIndexOrThrow("globalId"));
                    myGroupIds.add(profileId);
                } catch (Exception e) {
                    Log.e(TAG, "deleteOldMessages() " + e);
                    e.printStackTrace();
                }
            }
            if (cursor != null) {
                cursor.close();
            }
            closeDBConnection();
        } catch (Exception e) {
            Log.e(TAG, "deleteOldMessages() -> " + e);
        }
        try {
            // mesgValidity comes from shared preferences. A value that does not parse as an int
            // makes parseInt throw, and the catch then skips the delete entirely.
            int validity = Integer.parseInt(new SharedPrefManager(context).getValue("mesgValidity"));
            String rawQuery;
            //scale to the units stored in mesgTimeStamp
            long timeInMilliseconds = TimeUtil.getTimeInMillis13DigitSince(validity) * 10000L;
            if (myGroupIds.size() > 0) {
                rawQuery = "delete from " + TABLE_NAME + " where " + Columns.GLOBAL_GROUP_ID + " NOT IN (" + flattenIdsString(myGroupIds, false) + ")" + " AND " + Columns.MESSAGE_TIME_UTC + " < " + timeInMilliseconds;
            } else {
                rawQuery = "delete from " + TABLE_NAME + " where " + Columns.MESSAGE_TIME_UTC + " < " + timeInMilliseconds;
            }
            getOpenDBConnection().execSQL(rawQuery);
            closeDBConnection();
        } catch (Exception e) {
            Log.e(TAG, "deleteOldMessages() -> " + e);
        }
    }

    /**
     * Removes every message stored for one location profile, whatever its group.
     */
    public void deleteMessagesForProfile(String globallocProfileId) {
        String whereClause = Columns.GLOBAL_LOC_PROF_ID + " = ?";
        getOpenDBConnection().delete(TABLE_NAME, whereClause, new String[]{globallocProfileId});
        closeDBConnection();
    }

    /**
     * Runs the same statement as deleteMessage: every row with this global message id is removed,
     * under any location profile.
     */
    public void unPublishMessage(String globalMessageId) {
        String whereClause = Columns.GLOBAL_MESSAGE_ID + "=?";
        getOpenDBConnection().delete(TABLE_NAME, whereClause, new String[]{String.valueOf(globalMessageId)});
        closeDBConnection();
    }

    public void deleteMessage(String globalMessageId) {
        String whereClause = Columns.GLOBAL_MESSAGE_ID + "=?";
        getOpenDBConnection().delete(TABLE_NAME, whereClause, new String[]{String.valueOf(globalMessageId)});
        closeDBConnection();
    }

    private PuBcastContext fillPuBcastContext(Cursor cursor) {
        PuBcastContext puBcastContext = new PuBcastContext(true);
        return puBcastContext;
    }

    /**
     * Empties the whole table, with no filter.
     */
    public void deleteMessagesTest() {
        getOpenDBConnection().execSQL("delete from " + TABLE_NAME);
        closeDBConnection();
    }

    /**
     * _ID is the primary key, so the list holds at most one view model. An unknown id gives an
     * empty list.
     */
    public LinkedList<PuBcastViewModel> getPuBcastMessage(long databaseId) {
        return fetchPuBCasts(TABLE_NAME + "." + Columns._ID + " = " + databaseId, null, null);
    }

    /**
     * Returns the profile's newest row by local id that passes the SENDER_SENT status filter, as a
     * list of zero or one element.
     */
    public List<PuBcastViewModel> getLastReceivedMessageToPullFromServer(String targetProfileId) {
        return fetchPuBCasts(null, PuBcastMessagesTable.baseFetchQuery + " where pubcasts." + Columns.GLOBAL_LOC_PROF_ID + " = ? AND " + Columns.MESSAGE_STATUS + " > " + MessageState.SENDER_SENT.toString() + " ORDER BY pubcasts." + Columns._ID + " DESC LIMIT 1",
                new String[]{String.valueOf(targetProfileId)});
    }

    /**
     * Sets the local path and the thumbnail in one update, following the MEDIA and OTHER layout
     * used for media rows.
     */
    public void updateLocalPaths(long id, String localMediaPath, String localThumbPath) {
        ContentValues args = new ContentValues();
        args.put(Columns.MEDIA, localMediaPath);
        args.put(Columns.OTHER, localThumbPath);
        String where = Columns._ID + "=" + id;
        getOpenDBConnection().update(TABLE_NAME, args, where, null);
        closeDBConnection();
    }

    /**
     * Returns the global ids of the profile's rows that pass the same status filter as the paging
     * reads. These ids are the key that updateLikes and updateLikeStatus match on. A failing row
     * is skipped, and a failing query returns the ids gathered so far.
     */
    public List<String> getMessageIdsForLikes(String targetProfileId) {
        List<String> ids = new ArrayList<>();
        try {
            String rawQuery = "select " + Columns.GLOBAL_MESSAGE_ID + " from " + PuBcastMessagesTable.TABLE_NAME + " where " + Columns.GLOBAL_LOC_PROF_ID + " = ? AND " + Columns.MESSAGE_STATUS + " > " + MessageState.SENDER_SENT.toString();
            Cursor cursor = getOpenDBConnection().rawQuery(rawQuery, new String[]{String.valueOf(targetProfileId)});
            while (cursor.moveToNext()) {
                try {
                    String id = cursor.getString(cursor.getColumnIndexOrThrow(Columns.GLOBAL_MESSAGE_ID));
                    ids.add(id);
                } catch (Exception e) {
                    Log.e(TAG, "getMessageIdsForLikes() " + e);
                    e.printStackTrace();
                }
            }
            if (cursor != null) {
                cursor.close();
            }
            closeDBConnection();
        } catch (Exception e) {
            Log.e(TAG, "getMessageIdsForLikes() -> " + e);
        }
        return ids;
    }

    /**
     * Wraps the JSON in a MessageItemOther inside a fresh context and saves it through
     * savePubCastMessage. It returns that method's row id, or 0 if building the context fails.
     */
    public long saveSystemMessage(JsonElement jsonElement, ChannelType channelType, MessageOtherType otherType, int localChannelId, String globalGroupId) {
        try {
            // The global message id is the stored global_id preference followed by the current
            // local time. Together with the fixed profile id below, a repeated id makes a later
            // save replace the earlier row.
            String globalMessageId = new SharedPrefManager(context).getValue("global_id") + Util.getCurrentLocalTime();
            MessageItemOther messageItemOther = new MessageItemOther(otherType, jsonElement);
            PuBcastContext pubcast = new PuBcastContext(false);
            pubcast.globalMessageId = globalMessageId;
            pubcast.localChannelId = localChannelId;
            pubcast.globalGroupId = globalGroupId;
            pubcast.messageType = MessageType.OTHER;
            pubcast.channelType = channelType;
            pubcast.messageTimeStamp = TimeUtil.convertSystemTimeToPubNubTime(Util.getCurrentUTCTime());
            pubcast.messageState = MessageState.RECEIVER_RECEIVED;
            // Every system message shares this fixed location profile id, so for these rows the
            // uniqueness pair depends only on the global message id.
            pubcast.globalLocProfileId = "-555";
            // groupName, groupPublicId and iconUrl get non-null values because their columns are
            // declared NOT NULL.
            pubcast.groupName = " ";
            pubcast.groupPublicId = "";
            pubcast.iconUrl = " ";
            // SYSTEM is the source that clearChatMessages spares.
            pubcast.contentSource = ContentSource.SYSTEM;

            PuBcastViewModel puBcastViewModel = new PuBcastViewModel(pubcast, messageItemOther);
            return savePubCastMessage(puBcastViewModel);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
        return 0;
    }

    /**
     * Column names of the pubcasts table. Changing a value changes every SQL string built from it,
     * but not the columns of a table that already exists.
     */
    public class Columns {
        public static final String _ID = "id";
        //channel info
        public static final String CHANNEL_ID = "channelId";
        public static final String CHANNEL_TYPE = "channelType";
        public static final String GLOBAL_GROUP_ID = "globalGroupId";
        //message info
        public static final String GLOBAL_MESSAGE_ID = "globalMessageId";
        public static final String GLOBAL_LOC_PROF_ID = "globallocProfileId";
        public static final String DISTANCE = "distance";
        public static final String MESSAGE_TYPE = "mesgType";
        public static final String MESSAGE_TIME_UTC = "mesgTimeStamp";
        public static final String TEXT = "textMessage";
        public static final String MEDIA = "mediaMessage";
        public static final String OTHER = "otherMessage";
        public static final String OTHER_TYPE = "otherMessageType";
        public static final String CLOUD_REFs = "cloudRefs";
        public static final String FILE_ATTRIBS = "fileAttribs";
        public static final String EVENT_LOC_HINT = "locDesc";
        public static final String EVENT_START = "eventStart";
        public static final String EVENT_END = "eventEnd";
        //group info
        public static final String GROUP_NAME = "groupName";
        public static final String PUBLIC_GROUP_ID = "publicGroupId";
        public static final String GRP_ICON_URL = "iconUrl";
        public static final String ADDRESS = "addr";
        public static final String VERIFIED = "isVerified";
        public static final String GPS_LAT = "gpsLat";
        public static final String GPS_LONG = "gpsLong";
        public static final String CAT_ID = "catId";
        public static final String SEC_ID = "secId";
        public static final String INFO_TYPE = "infoType";
        //other
        public static final String IS_INVALID = "isInvalid";
        public static final String INVALID_REASON = "invalidReason";
        public static final String ORIG_TIME_STAMP = "origTimeStamp";
        public static final String TEXT_HAS_LINK = "textHasLink";
        public static final String MESSAGE_STATUS = "mesgStatus";
        public static final String IS_SEEN = "isSeen";
        public static final String IS_HOME_GRP = "isHomeGroup";
        public static final String MESG_SOURCE = "mesgSource";
        public static final String IS_MINE = "isMine";
        public static final String LIKE_STATE = "likeState";
        public static final String LIKES_COUNT = "likesCount";
        public static final String SENDER_PHONE = "senderPhone";
    }
}
