/*
 * Stores and edits the rows of the GroupMember SQLite table, where each row ties one user to one
 * group and holds that member's permission flags, display name, title and image and QR-code
 * locations. The CREATE statement keys rows by an autoincrement _id and allows only one row per
 * globalGroupId and globalUserId pair, and insertGroupMember uses that rule with CONFLICT_REPLACE
 * so re-adding a member overwrites the earlier row. Each write method gets a connection from the
 * base class through getOpenDBConnection, runs one insert, update or delete, then calls
 * closeDBConnection. Updates pick rows either by the local _id or by the local groupId together
 * with globalUserId. addSelfAsGroupMember builds the current user's row from shared preferences
 * and sends it through the GroupMember overload of insertGroupMember.
 */
package com.fenrinix.db.tables;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.fenrinix.common.datatypes.pojos.GroupMember;
import com.fenrinix.common.util.TimeUtil;
import com.fenrinix.common.util.Util;
import com.fenrinix.db.cachedata.SharedPrefManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class GroupMemberTable extends BaseDBTable {

    public static final String TABLE_NAME= "GroupMember";
    private final String TAG = GroupMemberTable.class.getName();

    /**
     * Permission flags are INTEGER columns holding 0 or 1 and default to 0, while isActive
     * defaults to 1. lastJoined defaults to SQLite's CURRENT_TIMESTAMP, which is UTC text in the
     * form "YYYY-MM-DD HH:MM:SS", the same form updateGroupMemberStatus writes. The closing UNIQUE
     * pair is the conflict that insertGroupMember resolves by replacing the row.
     */
    public static final String CREATE_GROUP_MEMBER_TABLE = " CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
            Columns._ID                 + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
            Columns.GROUP_ID            + " INTEGER DEFAULT 0, " +
            Columns.GLOBAL_GROUP_ID     + " VARCHAR NOT NULL, " +
            Columns.GLOBAL_USER_ID      + " INTEGER, " +
            Columns.CONTACT_ID          + " INTEGER DEFAULT 0, " +
            Columns.MEMBER_PHONE        + " INTEGER DEFAULT 0, " +
            Columns.CAN_PUBLISH         + " INTEGER DEFAULT 0, " +
            Columns.ALBUM_ADMIN         + " INTEGER DEFAULT 0, " +
            Columns.SUPER_ADMIN         + " INTEGER DEFAULT 0, " +
            Columns.MEMBER_ADMIN        + " INTEGER DEFAULT 0, " +
            Columns.POST_EVENT          + " INTEGER DEFAULT 0, " +
            Columns.CONTACT_NAME        + " VARCHAR, " +
            Columns.IS_ACTIVE           + " INTEGER DEFAULT 1, " +
            Columns.KEY_CONTACT_TITLE   + " VARCHAR, " +
            Columns.PUBLIC_ID           + " VARCHAR, " +
            Columns.MEMBER_ADDED_BY     + " INTEGER, " +
            Columns.MEMBER_ADDED_ON_UTC + " INTEGER DEFAULT 0, " +
            Columns.CLOUD_THUMB_URL     + " VARCHAR, " +
            Columns.LOCAL_IMAGE_URL     + " VARCHAR, " +
            Columns.LOCAL_THUMB_URL     + " VARCHAR, " +
            Columns.QR_CLOUD_URL        + " VARCHAR, " +
            Columns.QR_LOCAL_IMAGE_URL  + " VARCHAR, " +
            Columns.LAST_JOINED_UTC     + " TIMESTAMP DEFAULT CURRENT_TIMESTAMP, " +
            "UNIQUE (" + Columns.GLOBAL_GROUP_ID +","+ Columns.GLOBAL_USER_ID + "));";

       public GroupMemberTable(Context context) {
           super(context);

    }

    /**
     * Column name constants used by every query here. Several constant names differ from their
     * stored names, for example MEMBER_ADDED_ON_UTC is "createdOn", CLOUD_THUMB_URL is "cloudUrl"
     * and MEMBER_ADDED_BY is "addedBy", so always refer to columns through these constants rather
     * than by the words in their names.
     */
    public class Columns {
        public static final String _ID 					= "_id";
        public static final String GROUP_ID 			= "groupId";
        public static final String GLOBAL_GROUP_ID 		= "globalGroupId";
        public static final String GLOBAL_USER_ID 		= "globalUserId";
        public static final String CONTACT_ID 			= "contactId";
        public static final String MEMBER_PHONE 		= "memberPhone";
        public static final String CAN_PUBLISH 			= "canPublish";
        public static final String ALBUM_ADMIN 			= "albumAdmin";
        public static final String SUPER_ADMIN          = "isSuperAdmin";
        public static final String MEMBER_ADMIN 		= "memberAdmin";
        public static final String POST_EVENT 			= "postEvent";
        public static final String CONTACT_NAME 		= "contactName";
        public static final String KEY_CONTACT_TITLE 	= "keyContactTitle";
        public static final String IS_ACTIVE 			= "isActive";
        public static final String MEMBER_ADDED_BY 		= "addedBy";
        public static final String MEMBER_ADDED_ON_UTC  = "createdOn";
        public static final String CLOUD_THUMB_URL 		= "cloudUrl";
        public static final String LOCAL_IMAGE_URL 		= "localImageUrl";
        public static final String LOCAL_THUMB_URL 		= "localThumbnailUrl";
        public static final String QR_CLOUD_URL 		= "qrCloudUrl";
        public static final String QR_LOCAL_IMAGE_URL   = "qrLocalUrl";
        public static final String PUBLIC_ID 			= "publicId";
        public static final String LAST_JOINED_UTC 		= "lastJoined";

    }

    /**
     * Inserts one member row and returns the new _id, or -1 if the insert fails. Booleans are
     * stored as 1 or 0. On a clash with an existing globalGroupId and globalUserId pair, SQLite's
     * REPLACE deletes the old row and inserts a new one. The member then gets a new _id, and any
     * column not put here, such as memberPhone, publicId, the QR columns and lastJoined, goes back
     * to its default.
     */
    public long insertGroupMember(String groupId, String globalUserId, String globalGroupId, String contactId, String keyTitle,
                                  boolean canPublish, boolean canPostAlbum, boolean isSuperAdmin, boolean canPostEvent,
                                  boolean memberAdmin, String contactName, String cloudImageUrl, String localImageUrl,
                                  String localThumbUrl, long memberAddedOn, boolean isActive) {
        // createdOn stores the value returned by TimeUtil, not the raw memberAddedOn argument.
        long createdOnMillis = TimeUtil.ensure13DigitTimeStamp(memberAddedOn);
        ContentValues values = new ContentValues();
        values.put(Columns.GROUP_ID,            groupId);
        values.put(Columns.GLOBAL_GROUP_ID,     globalGroupId);
        values.put(Columns.GLOBAL_USER_ID,      globalUserId);
        values.put(Columns.CONTACT_ID,          contactId);
        values.put(Columns.KEY_CONTACT_TITLE,   keyTitle);

        values.put(Columns.CAN_PUBLISH,         canPublish          ? 1 : 0);
        values.put(Columns.ALBUM_ADMIN,         canPostAlbum        ? 1 : 0);
        values.put(Columns.SUPER_ADMIN,         isSuperAdmin        ? 1 : 0);
        values.put(Columns.POST_EVENT,          canPostEvent        ? 1 : 0);
        values.put(Columns.MEMBER_ADMIN,        memberAdmin         ? 1 : 0);

        values.put(Columns.CONTACT_NAME,        contactName);
        values.put(Columns.CLOUD_THUMB_URL,     cloudImageUrl);
        values.put(Columns.LOCAL_IMAGE_URL,     localImageUrl);
        values.put(Columns.LOCAL_THUMB_URL,     localThumbUrl);
        values.put(Columns.LOCAL_THUMB_URL,     localThumbUrl);
        values.put(Columns.MEMBER_ADDED_ON_UTC, createdOnMillis);
        values.put(Columns.IS_ACTIVE,           isActive ? "1" : "0");

        SQLiteDatabase db = getOpenDBConnection();
        // The contactId nullColumnHack only matters when values is empty, which cannot happen here
        // because every column above is always put.
        long newGroupMemberId = db.insertWithOnConflict(TABLE_NAME, Columns.CONTACT_ID, values,SQLiteDatabase.CONFLICT_REPLACE);
        closeDBConnection();
        return newGroupMemberId;
    }

    /**
     * Converts numeric ids to strings with String.valueOf. SQLite's integer affinity then stores
     * numeric text in the INTEGER columns as integers. canManageMembers feeds the memberAdmin
     * column.
     */
    public long insertGroupMember(GroupMember gMember) {
        return insertGroupMember(String.valueOf(gMember.getLocalGroupId()), String.valueOf(gMember.getGlobalUserId()),
                String.valueOf(gMember.getGlobalGroupId()), String.valueOf(gMember.getLocalContactId()),
                gMember.getKeyContactTitle(), gMember.canPublish(),
                gMember.canPostAlbum(), gMember.isSuperAdmin(), gMember.canPostEvent(), gMember.canManageMembers(),
                gMember.getContactName(), gMember.getCloudImageUrl(), gMember.getLocalImageUrl(),
                gMember.getLocalThumbUrl(), gMember.getMemberAddedOn(), gMember.isActive());
    }

    /**
     * Sets the five permission columns on the row whose _id equals localMemberId, bound as a
     * parameter. The ints are written as given, so callers should pass 0 or 1 to match the values
     * that the insert and the other updates store. postWidget goes into the albumAdmin column.
     */
    public void updateGroupMemberAdminRights(String localMemberId, int publisher,
                                             int postWidget, int superAdmin,int postEvent,int memberAdmin) {

        ContentValues values = new ContentValues();
        values.put(Columns.CAN_PUBLISH ,    publisher);
        values.put(Columns.ALBUM_ADMIN,     postWidget);
        values.put(Columns.SUPER_ADMIN,     superAdmin);
        values.put(Columns.POST_EVENT,      postEvent);
        values.put(Columns.MEMBER_ADMIN,    memberAdmin);

        SQLiteDatabase db = getOpenDBConnection();
        db.update(TABLE_NAME, values, GroupMemberTable.Columns._ID+" = ?", new String[]{localMemberId});
        closeDBConnection();
    }

    /**
     * Writes publicId and qrCloudUrl to the row whose _id equals the first argument.
     */
    public void updateGroupMemberPublicData(long contactId, String publicId, String qrCloudUrl) {

        ContentValues values = new ContentValues();
        values.put(Columns.PUBLIC_ID , publicId);
        values.put(Columns.QR_CLOUD_URL, qrCloudUrl);

        SQLiteDatabase db = getOpenDBConnection();
        db.update(TABLE_NAME, values, Columns._ID+" = "+ contactId, null);
        closeDBConnection();
    }

    /**
     * Points the row with the given _id at a local contact id.
     */
    public void updateGroupMemberContactId(int rowId, long contactId) {
        ContentValues values = new ContentValues();
        values.put(Columns.CONTACT_ID , contactId);

        SQLiteDatabase db = getOpenDBConnection();
        db.update(TABLE_NAME, values, Columns._ID+" = "+ rowId, null);
        closeDBConnection();
    }

    /**
     * Updates the row whose _id is groupMember.getId(). Only the columns put here change, so
     * localImageUrl, memberPhone, publicId and the QR columns keep their stored values.
     */
    public void updateGroupMember(GroupMember groupMember) {
        ContentValues values = new ContentValues();
        values.put(Columns.KEY_CONTACT_TITLE,   groupMember.getKeyContactTitle());
        values.put(Columns.CONTACT_NAME,        groupMember.getContactName());

        values.put(Columns.CAN_PUBLISH,         groupMember.canPublish()        ? 1 : 0);
        values.put(Columns.ALBUM_ADMIN,         groupMember.canPostAlbum()      ? 1 : 0);
        values.put(Columns.SUPER_ADMIN,         groupMember.isSuperAdmin()      ? 1 : 0);
        values.put(Columns.POST_EVENT,          groupMember.canPostEvent()      ? 1 : 0);
        values.put(Columns.MEMBER_ADMIN,        groupMember.canManageMembers()  ? 1 : 0);

        values.put(Columns.CLOUD_THUMB_URL,     groupMember.getCloudImageUrl());
        values.put(Columns.LOCAL_THUMB_URL,     groupMember.getLocalThumbUrl());
        values.put(Columns.IS_ACTIVE,           groupMember.isActive()          ? 1 : 0);

        SQLiteDatabase db = getOpenDBConnection();
        String ID_QUERY = " " + GroupMemberTable.Columns._ID + " = " + groupMember.getId();
        db.update(TABLE_NAME, values, ID_QUERY, null);
        closeDBConnection();
    }

    /**
     * Changes the display name and both local image paths of one row, with memberId bound as the
     * _id parameter.
     */
    public void updateGroupMemberProfile(String memberId, String displayName, String localImageUrl, String localThumbUrl) {
        ContentValues values=new ContentValues();
        values.put(Columns.CONTACT_NAME      , displayName);
        values.put(Columns.LOCAL_IMAGE_URL   , localImageUrl);
        values.put(Columns.LOCAL_THUMB_URL   , localThumbUrl);
        SQLiteDatabase db=getOpenDBConnection();
        String ID_QUERY=" "+ Columns._ID +" = ?";
        String[] ID_QUERY_PARAMS=new String[]{memberId};
        db.update(TABLE_NAME, values,ID_QUERY, ID_QUERY_PARAMS);
        closeDBConnection();
    }


    /**
     * Stores the phone in memberPhone for the row with this _id. Because the argument is a boxed
     * Long, a null stores SQL NULL instead of the column default 0.
     */
    public void updateGroupAdminPhone(long groupMemberId, Long adminPhone) {
        ContentValues values = new ContentValues();
        values.put(Columns.MEMBER_PHONE , adminPhone);

        SQLiteDatabase db = getOpenDBConnection();
        db.update(TABLE_NAME, values, Columns._ID+" = "+ groupMemberId, null);
        closeDBConnection();
    }

    /**
     * Selects the row by the local groupId column plus the member's globalUserId, so the
     * globalGroupId column plays no part in the match. Unlike updateGroupMember, this also writes
     * localImageUrl, qrCloudUrl and publicId.
     */
    public void updateGroupMemberByGlobalId(long groupId, GroupMember groupMember) {
        ContentValues values = new ContentValues();
        values.put(Columns.KEY_CONTACT_TITLE    , groupMember.getKeyContactTitle());
        values.put(Columns.CONTACT_NAME         , groupMember.getContactName());

        values.put(Columns.CAN_PUBLISH          , groupMember.canPublish()          ? 1 : 0);
        values.put(Columns.ALBUM_ADMIN          , groupMember.canPostAlbum()        ? 1 : 0);
        values.put(Columns.SUPER_ADMIN          , groupMember.isSuperAdmin()        ? 1 : 0);
        values.put(Columns.POST_EVENT           , groupMember.canPostEvent()        ? 1 : 0);
        values.put(Columns.MEMBER_ADMIN         , groupMember.canManageMembers()    ? 1 : 0);

        values.put(Columns.CLOUD_THUMB_URL      , groupMember.getCloudImageUrl());
        values.put(Columns.LOCAL_IMAGE_URL      , groupMember.getLocalImageUrl());
        values.put(Columns.LOCAL_THUMB_URL      , groupMember.getLocalThumbUrl());
        values.put(Columns.QR_CLOUD_URL         , groupMember.getCloudQrCodeUrl());
        values.put(Columns.PUBLIC_ID            , groupMember.getGroupMemberPublicId());
        values.put(Columns.IS_ACTIVE            , groupMember.isActive()            ? 1 : 0);

        SQLiteDatabase db = getOpenDBConnection();
        String ID_QUERY = Columns.GROUP_ID + " = "  + groupId +
                " AND " + Columns.GLOBAL_USER_ID    + " = " + groupMember.getGlobalUserId();
        db.update(TABLE_NAME, values, ID_QUERY, null);
        closeDBConnection();
    }

    /**
     * Replaces both local image paths of one row, found by _id.
     */
    public void updateGroupMemberLocalImages(String _id, String localImageUrl, String localThumbUrl) {
        ContentValues values = new ContentValues();
        values.put(Columns.LOCAL_IMAGE_URL, localImageUrl);
        values.put(Columns.LOCAL_THUMB_URL, localThumbUrl);

        SQLiteDatabase db = getOpenDBConnection();
        String ID_QUERY = Columns._ID + " = ?";
        db.update(TABLE_NAME, values, ID_QUERY, new String[]{_id});
        closeDBConnection();
    }

    /**
     * Records where the QR image is stored on the device, in qrLocalUrl, for the row with this
     * _id.
     */
    public void updateGroupMemberLocalQrImage(String _id, String localImageUrl) {
        ContentValues values = new ContentValues();
        values.put(Columns.QR_LOCAL_IMAGE_URL, localImageUrl);

        SQLiteDatabase db = getOpenDBConnection();
        String ID_QUERY = Columns._ID + " = ?";
        db.update(TABLE_NAME, values, ID_QUERY, new String[]{_id});
        closeDBConnection();
    }

    /**
     * Writes the cloud image into the cloudUrl column and the local path into localImageUrl, for
     * the row matching the local group and global user ids.
     */
    public void updateProfileImages(long groupId, long globalUserId, String cloudImageUrl, String localImageUrl) {
        ContentValues values = new ContentValues();
        values.put(Columns.CLOUD_THUMB_URL, cloudImageUrl);
        values.put(Columns.LOCAL_IMAGE_URL, localImageUrl);
        SQLiteDatabase db = getOpenDBConnection();
        String ID_QUERY = Columns.GROUP_ID + " = " + groupId +
                " AND " + Columns.GLOBAL_USER_ID + " = " + globalUserId;
        db.update(TABLE_NAME, values, ID_QUERY, null);
        closeDBConnection();
    }

    /**
     * Changes only the local thumbnail path of one row.
     */
    public void updateGroupMemberLocalThumbUrl(String _id, String localThumbImageUrl) {
        ContentValues values = new ContentValues();
        values.put(Columns.LOCAL_THUMB_URL, localThumbImageUrl);
        SQLiteDatabase db = getOpenDBConnection();
        String ID_QUERY = Columns._ID + " = ?";
        db.update(TABLE_NAME, values, ID_QUERY, new String[]{_id});
        closeDBConnection();
    }

    /**
     * Changes only contactName of one row.
     */
    public void updateGroupMemberProfileDisplayName(String _id, String contactName) {
        ContentValues values = new ContentValues();
        values.put(Columns.CONTACT_NAME, contactName);
        SQLiteDatabase db = getOpenDBConnection();
        String ID_QUERY = Columns._ID + " = ?";
        db.update(TABLE_NAME, values, ID_QUERY, new String[]{_id});
        closeDBConnection();
    }

    /**
     * Sets isActive for one row. When the member is reactivated, lastJoined is also stamped with
     * the current time. Deactivating leaves lastJoined as it was.
     */
    public void updateGroupMemberStatus(int _id, boolean isActive) {
        ContentValues values = new ContentValues();
        values.put(Columns._ID      , _id);
        values.put(Columns.IS_ACTIVE, isActive          ? 1 : 0);

        if (isActive) {
            try {
                // The pattern and UTC zone reproduce the text layout of the column's
                // CURRENT_TIMESTAMP default, so stamped and defaulted values sort and compare the
                // same way.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                String currentTimeUTC = sdf.format(new Date(Util.getCurrentUTCTime()));
                values.put(Columns.LAST_JOINED_UTC,currentTimeUTC);
            } catch (Exception e) {
                Log.e(TAG, "updateGroupMemberStatus() -> "+ e);
            }
        }

        SQLiteDatabase db = getOpenDBConnection();
        db.update(TABLE_NAME, values, GroupMemberTable.Columns._ID+" = "+ _id, null);
        closeDBConnection();
    }

    /**
     * Deactivates many members of one group in a single UPDATE. It clears the title and the album,
     * member, super-admin and publish flags. For example, ids ["11","42"] with groupId 7 produce
     * "globalUserId IN (?,?) and groupId = ?" with arguments ["11","42","7"].
     */
    public void setGroupMembersInactive(int groupId, List<String> inactiveMemberGlobalIds) {

        String idList = "";
        // The array holds one slot per member id plus a final slot for the group id, matching the
        // order of the placeholders in the WHERE clause.
        String[] whereArgs = new String[inactiveMemberGlobalIds.size() + 1];
        int argIndex = 0;
        for (String globalUserId : inactiveMemberGlobalIds) {
            // The first id adds a bare "?" and each later one adds ",?", so the list has no
            // leading comma.
            if (TextUtils.isEmpty(idList)) {
                idList = "?";
            } else {
                idList += ",?";
            }
            whereArgs[argIndex++] = String.valueOf(globalUserId);
        }
        // After the loop, argIndex equals the list size, which is the last slot reserved for the
        // group id.
        whereArgs[argIndex] = String.valueOf(groupId);

        String whereClause = Columns.GLOBAL_USER_ID +
                " IN (" + idList + ") and " + Columns.GROUP_ID + " = ? ";

        ContentValues values = new ContentValues();
        values.put(Columns.IS_ACTIVE        , 0);
        values.put(Columns.KEY_CONTACT_TITLE, "");
        values.put(Columns.ALBUM_ADMIN      , 0);
        values.put(Columns.MEMBER_ADMIN     , 0);
        values.put(Columns.SUPER_ADMIN      , 0);
        values.put(Columns.CAN_PUBLISH      , 0);

        SQLiteDatabase db = getOpenDBConnection();
        db.update(TABLE_NAME, values, whereClause, whereArgs);
        closeDBConnection();
    }


    /**
     * Writes createdOn exactly as passed, without the TimeUtil step used on insert. Any exception
     * is logged and not rethrown, so callers get no failure signal.
     */
    public void updateGroupMemberCreatedDate(int groupMemberId, long createdOn) {

        ContentValues values = new ContentValues();

        try {
            values.put(Columns.MEMBER_ADDED_ON_UTC, createdOn);
            
            SQLiteDatabase db = getOpenDBConnection();
            
            db.update(TABLE_NAME, values, Columns._ID+" = "+ groupMemberId, null);
            
            closeDBConnection();
        } catch (Exception e) {
            Log.e(TAG,"updateGroupMemberCreatedDate()"+e);
        }
    }

    /**
     * Removes every member row whose local groupId matches, with the id bound as a parameter.
     */
    public void deleteGroupMembers(String localGroupId) {

        SQLiteDatabase db = getOpenDBConnection();
        String DELETE_QUERY = Columns.GROUP_ID + " = ?";
        String[] DELETE_PARAMS = new String[]{localGroupId};

        db.delete(GroupMemberTable.TABLE_NAME, DELETE_QUERY, DELETE_PARAMS);
        closeDBConnection();
    }

    /**
     * Adds the current user to a group using identity values from SharedPrefManager.
     * Long.parseLong throws NumberFormatException if "global_id" or "my_contact_id" is missing or
     * not numeric. The new row has an empty title and no rights except the super-admin flag passed
     * in. It goes through insertGroupMember, so an existing row for the same pair is replaced, and
     * the new _id is returned.
     */
    public long addSelfAsGroupMember(boolean isSuperAdmin, long groupId, String globalGroupId, int howJoined) {

        String globalUserIdStr      = new SharedPrefManager(context).getValue("global_id");
        String countryCodeStr       = new SharedPrefManager(context).getValue("phone_number_cc");
        String localContactId       = new SharedPrefManager(context).getValue("my_contact_id");
        String contactName          = new SharedPrefManager(context).getValue("profile_name");
        String localThumbProPicUrl  = new SharedPrefManager(context).getValue("my_loc_profile_pic");
        String cloudThumbProPicUrl  = new SharedPrefManager(context).getValue("my_cloud_prof_pic");

        GroupMember gMember = new GroupMember();
            gMember.setGlobalUserId(Long.parseLong(globalUserIdStr));
            gMember.setLocalGroupId(Util.safeLongToInt(groupId));
            gMember.setLocalContactId(Long.parseLong(localContactId));
            gMember.setKeyContactTitle("");

            gMember.setSuperAdmin(isSuperAdmin);
            gMember.setCanPublish(false);
            gMember.setMemberAdmin(false);
            gMember.setAlbumAdmin(false);
            gMember.setPostEvent(false);

            gMember.setContactName(contactName);
            gMember.setCloudImageUrl(cloudThumbProPicUrl);
            gMember.setLocalThumbUrl(localThumbProPicUrl);
            // The current UTC time is passed on and then goes through the same TimeUtil step
            // inside insertGroupMember.
            gMember.setMemberAddedOn(Util.getCurrentUTCTime());
            gMember.setGlobalGroupId(globalGroupId);
            gMember.setHowJoined(howJoined);

        GroupMemberTable groupMemberTable = new GroupMemberTable(context);
        return groupMemberTable.insertGroupMember(gMember);
    }

}
