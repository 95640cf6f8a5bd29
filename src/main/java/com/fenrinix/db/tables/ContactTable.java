/*
 * Stores and queries contacts in the SQLite "contacts" table, and holds its schema, column names,
 * content-provider URI and MIME strings. Each write method builds a ContentValues, gets a
 * connection from getOpenDBConnection, runs one update, insert or delete keyed by _id, globalUuid,
 * phone or publicId, and then calls closeDBConnection. Most reads go through
 * getContactsWithFilters, which appends a caller-built WHERE tail to getBaseFetchContactQuery and
 * maps the rows to ContactDetail objects in getContactListFromCursor. getContactWithQuery reads
 * through the content resolver and CONTENT_URI instead. A contact counts as a member when its
 * globalUuid is neither NULL nor an empty string.
 */
package com.fenrinix.db.tables;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import com.fenrinix.common.constants.ChannelType;
import com.fenrinix.common.datatypes.pojos.Channel;
import com.fenrinix.common.datatypes.pojos.ContactDetail;
import com.fenrinix.common.util.Util;
import com.fenrinix.db.queries.ChannelQueries;

import java.util.ArrayList;
import java.util.List;

public class ContactTable extends BaseDBTable {
    /**
     * Instance field rather than static, so each ContactTable object carries its own copy of the
     * fully qualified class name.
     */
    public final String TAG = ContactTable.class.getName();

    // Constants for the content provider authority and table name
    public static final String AUTHORITY = "com.fenrinix.db.contacts";
    public static final String TABLE_NAME = "contacts";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_NAME);
    //	 The basic content type for this table for the content provider
    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/fenrinix.db.databases/" + TABLE_NAME;
    //	 The basic item type for the table
    public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/fenrinix/db/databases/" + TABLE_NAME;

    // Path for a filtered query in the content provider
    public static final String FILTER_PATH = "FILTER";

    /**
     * SQL boolean expression that is 1 when globalUuid holds a non-empty value and 0 otherwise. It
     * serves as an ORDER BY key, where DESC puts members first, and is also selected as a column
     * under the isMemberSorter alias.
     */
    public static final String IS_MEMBER_FILTER = "((" + TABLE_NAME + "." + Columns.GLOBAL_USER_ID + " IS NOT NULL) AND (" + TABLE_NAME + "." + Columns.GLOBAL_USER_ID + " != \"\"))";
    private static final int IS_NOT_MEMBER = 0;

    /**
     * Stored column names often differ from the constant names, for example IMAGE_URI maps to
     * "localImageUri" and PHONE_NUMBER to "phone", so raw SQL must use the string values.
     */
    public class Columns {
        public static final String _ID = "_id";
        public static final String PROFILE_NAME = "profileName";
        public static final String INVITE_SENT = "inviteSent";
        public static final String IMAGE_URI = "localImageUri";
        public static final String CLOUD_URI = "cloudUri";
        public static final String THUMBNAIL_URI = "thumbnailUri";
        public static final String PHONE_BOOK_CONTACT_ID = "phone_book_contact_id";
        public static final String PHONE_NUMBER = "phone";
        public static final String CREATED_TIMESTAMP = "created";
        public static final String LASTCHANGE_TIMESTAMP = "lastChanged";
        public static final String SYNC_STATUS = "syncStatus";
        public static final String GLOBAL_USER_ID = "globalUuid";
        public static final String COUNTRY_ISO_CODE = "isoCode";
        public static final String DISPLAY_STATUS_MESSAGE = "statusMessage";
        public static final String MARKED_DELETED = "deleted";
        public static final String CONTACT_VERSION = "version";
        public static final String PHBOOK_NAME = "phBookName";
        public static final String PUBLIC_ID = "publicId";

        /**
         * Holds 0 or 1; most writers map a boolean isActive to 1 or 0, while insertPublicUser
         * stores whatever int it is given.
         */
        public static final String MEMBER_IS_ACTIVE = "memberStatus";

        public static final String QR_CLOUD = "qrCloud";
        public static final String QR_LOCAL = "qrLocal";

    }

    public static int IS_MEMBER = 1;

    /* SQL statement that creates the table storing contact information */
    public static final String CREATE_CONTACT_TABLE =   " CREATE TABLE IF NOT EXISTS " + TABLE_NAME
            + " (" + Columns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + Columns.PHONE_BOOK_CONTACT_ID + " INTEGER, "
            + Columns.PROFILE_NAME + " VARCHAR, "
            + Columns.INVITE_SENT + " INTEGER DEFAULT 0, "
            + Columns.CLOUD_URI + " VARCHAR , "
            + Columns.IMAGE_URI + " VARCHAR , "
            + Columns.THUMBNAIL_URI + " VARCHAR , "
            + Columns.PHONE_NUMBER + " INTEGER,"
            + Columns.CREATED_TIMESTAMP + " TIMESTAMP DEFAULT CURRENT_TIMESTAMP,"
            + Columns.LASTCHANGE_TIMESTAMP + " INTEGER,"
            + Columns.SYNC_STATUS + " INTEGER DEFAULT 0,"
            + Columns.COUNTRY_ISO_CODE + " VARCHAR,"
            + Columns.GLOBAL_USER_ID + " VARCHAR,"
            + Columns.DISPLAY_STATUS_MESSAGE + " VARCHAR,"
            + Columns.MARKED_DELETED + " INTEGER DEFAULT 0,"
            + Columns.CONTACT_VERSION + " INTEGER DEFAULT NULL,"
            + Columns.PUBLIC_ID + " VARCHAR,"
            + Columns.QR_CLOUD + " VARCHAR,"
            + Columns.QR_LOCAL + " VARCHAR,"
            + Columns.MEMBER_IS_ACTIVE + " INTEGER DEFAULT 0, "
            + "UNIQUE (" + Columns.GLOBAL_USER_ID + ")"
            + ");";


    /**
     * Complement of IS_MEMBER_FILTER, true for a NULL or empty globalUuid.
     * removeNonMembersFromContacts adds it so that a delete by phone leaves rows that hold a
     * global user id.
     */
    private static final String IS_NOT_MEMBER_FILTER = "((" + TABLE_NAME + "." + Columns.GLOBAL_USER_ID + " IS NULL) OR (" + TABLE_NAME + "." + Columns.GLOBAL_USER_ID + " = \"\"))";

    public static final int LIST = 1, ITEM = 2, FILTER_FOR_USER = 3;
    /**
     * Alias of the IS_MEMBER_FILTER column in the base select; getAllContacts can ORDER BY it only
     * because getBaseFetchContactQuery emits it.
     */
    public static final String isMemberSorterColumn = "isMemberSorter";

    /**
     * The context is handed to BaseDBTable; later methods use the inherited context field to build
     * further ContactTable, ChannelQueries and ChannelTable objects.
     */
    public ContactTable(Context context) {
        super(context);

    }

    /**
     * Passes an empty cloudUri, so updateContactWithCloudUrl leaves CLOUD_URI unchanged. It
     * returns true whether or not a row matched.
     */
    public boolean updateContact (String contactId, String globalUserId, String profileImage) {

        updateContactWithCloudUrl(contactId, globalUserId, "", profileImage);
        return true;
    }

    /**
     * Overwrites the name, cloud URL and public id together and stamps lastChanged; a null
     * argument writes NULL into its column.
     */
    public void updateContactMeta(String contactId, String profile_name, String cloudUrl, String publicId) {
        ContentValues values = new ContentValues();
        values.put(Columns.PROFILE_NAME, profile_name);
        values.put(Columns.CLOUD_URI, cloudUrl);
        values.put(Columns.LASTCHANGE_TIMESTAMP, Util.getCurrentLocalTime());
        values.put(Columns.PUBLIC_ID, publicId);

        // contactId is passed as a bind argument; an id with no row updates nothing and raises no
        // error.
        getOpenDBConnection().update(TABLE_NAME, values, Columns._ID + " = ?", new String[]{contactId});
        closeDBConnection();
    }

    public void updateContactName(String contactId, String profile_name) {
        ContentValues values = new ContentValues();
        values.put(Columns.PROFILE_NAME, profile_name);
        values.put(Columns.LASTCHANGE_TIMESTAMP, Util.getCurrentLocalTime());

        getOpenDBConnection().update(TABLE_NAME, values, Columns._ID + " = ?", new String[]{contactId});
        closeDBConnection();
    }

    /**
     * The phone is stored as a long in the INTEGER phone column, and the boolean becomes 1 or 0 in
     * memberStatus.
     */
    public void updateContactFromServer(int contactId, String profile_name, long phone, String cloudUrl, boolean isActive) {
        ContentValues values = new ContentValues();
        values.put(Columns.PROFILE_NAME, profile_name);
        values.put(Columns.PHONE_NUMBER, phone);
        values.put(Columns.CLOUD_URI, cloudUrl);
        values.put(Columns.MEMBER_IS_ACTIVE, isActive ? 1 : 0);

        values.put(Columns.LASTCHANGE_TIMESTAMP, Util.getCurrentLocalTime());

        getOpenDBConnection().update(TABLE_NAME, values, Columns._ID + " = ?", new String[]{String.valueOf(contactId)});
        closeDBConnection();
    }

    /**
     * Narrower overload that changes only the phone, the active flag and lastChanged, leaving the
     * name and cloud URL as they are.
     */
    public void updateContactFromServer(int contactId, long phone, boolean isActive) {
        ContentValues values = new ContentValues();
        values.put(Columns.PHONE_NUMBER, phone);
        values.put(Columns.MEMBER_IS_ACTIVE, isActive ? 1 : 0);

        values.put(Columns.LASTCHANGE_TIMESTAMP, Util.getCurrentLocalTime());

        getOpenDBConnection().update(TABLE_NAME, values, Columns._ID + " = ?", new String[]{String.valueOf(contactId)});
        closeDBConnection();
    }

    /**
     * globalUuid and thumbnailUri are always overwritten, but CLOUD_URI is written only when
     * cloudUri is non-empty; for example, cloudUri "" keeps the stored cloud URL. Because
     * globalUuid is UNIQUE, this update cannot set a global id that another row already holds.
     */
    public boolean updateContactWithCloudUrl(String contactId, String globalUserId, String cloudUri, String profileImage) {

        ContentValues values = new ContentValues();
        values.put(Columns.GLOBAL_USER_ID, globalUserId);
        values.put(Columns.THUMBNAIL_URI, profileImage);
        if (!TextUtils.isEmpty(cloudUri)) {
            values.put(Columns.CLOUD_URI, cloudUri);
        }

        getOpenDBConnection().update(TABLE_NAME, values, Columns._ID + " = ?", new String[]{contactId});
        closeDBConnection();
        return true;
    }

    /**
     * Changes only localImageUri and does not stamp lastChanged, unlike the name and phone
     * updates.
     */
    public void updateContactLocalImage(long contactId, String localImgUri) {

        ContentValues values = new ContentValues();
        values.put(Columns.IMAGE_URI, localImgUri);

        getOpenDBConnection().update(TABLE_NAME, values, Columns._ID + " = ?", new String[]{String.valueOf(contactId)});
        closeDBConnection();
        return;
    }


    public void updateContactThumbnail(long contactId, String thumbnailUri) {

        ContentValues values = new ContentValues();
        values.put(Columns.THUMBNAIL_URI, thumbnailUri);

        getOpenDBConnection().update(TABLE_NAME, values, Columns._ID + " = ?", new String[]{String.valueOf(contactId)});
        closeDBConnection();
        return;
    }

    /**
     * A missing local image forces the thumbnail to "", and an empty cloudUri skips the write
     * entirely. For example, cloudUri "c" with a null localImgUri writes NULL for the image and ""
     * for the thumbnail, while cloudUri "" writes nothing.
     */
    public void updateContactImages(long contactId, String cloudUri, String localImgUri, String thumbnailUri) {

        if (TextUtils.isEmpty(localImgUri)) thumbnailUri = "";

        if (!TextUtils.isEmpty(cloudUri)) {
            ContentValues values = new ContentValues();

            values.put(Columns.CLOUD_URI, cloudUri);
            values.put(Columns.IMAGE_URI, localImgUri);
            values.put(Columns.THUMBNAIL_URI, thumbnailUri);

            getOpenDBConnection().update(TABLE_NAME, values, Columns._ID + " = ?", new String[]{String.valueOf(contactId)});
            closeDBConnection();
        }
        return;
    }


    /**
     * Clears memberStatus on every row with this phone. The number is bound as text, and SQLite's
     * INTEGER affinity on the phone column lets "15551234" match the stored 15551234. lastChanged
     * is not stamped.
     */
    public void disableContactsWithPhoneNumber(long phone) {

        ContentValues values = new ContentValues();
        values.put(Columns.MEMBER_IS_ACTIVE, 0);

        getOpenDBConnection().update(TABLE_NAME, values, Columns.PHONE_NUMBER + " = ?", new String[]{String.valueOf(phone)});
        closeDBConnection();
    }

    /**
     * Matches by globalUuid and writes only the phone, name and lastChanged; a numeric phone
     * string is converted by the column's INTEGER affinity.
     */
    public void activatePhoneNumber(String globalId, String newPhone, String newName) {
        ContentValues values = new ContentValues();
        values.put(Columns.PHONE_NUMBER, newPhone);
        values.put(Columns.PROFILE_NAME, newName);
        values.put(Columns.LASTCHANGE_TIMESTAMP, Util.getCurrentLocalTime());

        getOpenDBConnection().update(TABLE_NAME, values, Columns.GLOBAL_USER_ID + " = ?", new String[]{globalId});
        closeDBConnection();
    }

    /**
     * Unlike the four-argument overload, this one always writes and never touches CLOUD_URI; the
     * thumbnail is still cleared when the local image is empty.
     */
    public void updateContactImages(long contactId, String localImgUri, String thumbnailUri) {

        if (TextUtils.isEmpty(localImgUri)) thumbnailUri = "";

        ContentValues values = new ContentValues();

        values.put(Columns.IMAGE_URI, localImgUri);
        values.put(Columns.THUMBNAIL_URI, thumbnailUri);

        getOpenDBConnection().update(TABLE_NAME, values, Columns._ID + " = ?", new String[]{String.valueOf(contactId)});
        closeDBConnection();
        return;
    }

    /**
     * Matches by _id and stamps lastChanged along with the 0 or 1 flag.
     */
    public void updateContactIsActive(long contactId, boolean isActive) {

        ContentValues values = new ContentValues();

        values.put(ContactTable.Columns.MEMBER_IS_ACTIVE, isActive ? 1 : 0);
        values.put(Columns.LASTCHANGE_TIMESTAMP, Util.getCurrentLocalTime());

        getOpenDBConnection().update(TABLE_NAME, values, Columns._ID + " = ?", new String[]{String.valueOf(contactId)});
        closeDBConnection();
        return;
    }

    public void setIsActiveByGlobalUserId(String globalUserId, boolean isActive) {

        // The guard keeps an empty id from matching non-member rows whose globalUuid is "", and
        // keeps a null id away from the bind arguments.
        if (TextUtils.isEmpty(globalUserId)) return;

        ContentValues values = new ContentValues();

        values.put(ContactTable.Columns.MEMBER_IS_ACTIVE, isActive ? 1 : 0);
        values.put(Columns.LASTCHANGE_TIMESTAMP, Util.getCurrentLocalTime());

        getOpenDBConnection().update(TABLE_NAME, values, Columns.GLOBAL_USER_ID + " = ?", new String[]{globalUserId});
        closeDBConnection();
        return;
    }


    /**
     * Stores the number as a long and stamps lastChanged.
     */
    public void updateContactPhone(long contactId, long phoneNum) {

        ContentValues values = new ContentValues();
        values.put(Columns.PHONE_NUMBER, phoneNum);
        values.put(Columns.LASTCHANGE_TIMESTAMP, Util.getCurrentLocalTime());

        getOpenDBConnection().update(TABLE_NAME, values, Columns._ID + " = ?", new String[]{String.valueOf(contactId)});
        closeDBConnection();
        return;
    }

    /**
     * filters is raw SQL appended after WHERE with no binding, so it must be a non-empty
     * condition. It may carry a trailing ORDER BY, as several callers do, and callers must escape
     * any string values they embed.
     */
    public ArrayList<ContactDetail> getContactsWithFilters(String filters) {
        SQLiteDatabase db = getOpenDBConnection();
        Cursor cursor = db.rawQuery(getBaseFetchContactQuery() + " WHERE " + filters, null);

        // The cast holds because getContactListFromCursor always builds an ArrayList.
        ArrayList<ContactDetail> contactArrayList = (ArrayList<ContactDetail>) getContactListFromCursor(cursor);

        // The cursor is closed before the connection is released.
        cursor.close();
        closeDBConnection();

        return contactArrayList;
    }

    /**
     * Walks the cursor with moveToNext from its current position, so a fresh cursor is read from
     * its first row. Column indexes are looked up by name, which lets both the base select and the
     * resolver's full-column cursor map the same way.
     */
    private List<ContactDetail> getContactListFromCursor(Cursor cursor) {
        List<ContactDetail> contacts = new ArrayList<>();
        while (cursor.moveToNext()) {
            int localUserIdIdx = cursor.getColumnIndex(ContactTable.Columns._ID);
            int phoneBookContactNameIdx = cursor.getColumnIndex(ContactTable.Columns.PROFILE_NAME);
            int thumbnailUriIdx = cursor.getColumnIndex(ContactTable.Columns.THUMBNAIL_URI);
            int globalUserIdIdx = cursor.getColumnIndex(ContactTable.Columns.GLOBAL_USER_ID);
            int phoneBookContactIdIdx = cursor.getColumnIndex(ContactTable.Columns.PHONE_BOOK_CONTACT_ID);
            int phoneIdx = cursor.getColumnIndex(ContactTable.Columns.PHONE_NUMBER);
            int publicIdIdx = cursor.getColumnIndex(ContactTable.Columns.PUBLIC_ID);

            int memberIsActiveIdx = cursor.getColumnIndex(ContactTable.Columns.MEMBER_IS_ACTIVE);

            int localUserId = cursor.getInt(localUserIdIdx);
            String phoneBookContactName = cursor.getString(phoneBookContactNameIdx);
            String thumbnailUri = cursor.getString(thumbnailUriIdx);
            String globalUserId = cursor.getString(globalUserIdIdx);
            long phoneBookContactId;
            // A NULL or empty phone_book_contact_id becomes -1, and otherwise the text is parsed,
            // so "42" gives 42L; non-numeric text would throw NumberFormatException.
            if(!TextUtils.isEmpty(cursor.getString(phoneBookContactIdIdx)))
                phoneBookContactId = Long.parseLong(cursor.getString(phoneBookContactIdIdx));
            else
                phoneBookContactId = -1L;
            // Read as a string, so a stored 15551234 comes back as "15551234".
            String phoneNumber = cursor.getString(phoneIdx);
            String publicId = cursor.getString(publicIdIdx);
            int isActiveStatus = cursor.getInt(memberIsActiveIdx);

            ContactDetail contactDetail = new ContactDetail(localUserId, phoneBookContactName, phoneNumber, thumbnailUri, globalUserId, phoneBookContactId, isActiveStatus);
            contactDetail.setPublicId(publicId);
            contacts.add(contactDetail);
        }
        return contacts;
    }

    /**
     * Returns rows whose name or phone contains query as a substring, excluding the row whose _id
     * equals userId. Members come first, then rows sorted by name. For example, query "55" binds
     * "%55%" to both LIKE tests, and % or _ inside query act as wildcards. The result is null when
     * the resolver returns no cursor and may be an empty list otherwise.
     */
    public List<ContactDetail> getContactWithQuery(Context context, String query, String userId) {
        String querySelection =
                "("+ContactTable.Columns.PROFILE_NAME+" like ? OR "
                        + ContactTable.Columns.PHONE_NUMBER+ " like ?) AND " +
                        ContactTable.Columns._ID + " != ?";
        String queryArgs[] = {"%" + query + "%", "%" + query + "%", userId};
        // query order
        String orderBySelection = ContactTable.IS_MEMBER_FILTER + " DESC, "+ContactTable.Columns.PROFILE_NAME +" ASC";

        Cursor resultCursor = context.getContentResolver().query(ContactTable.CONTENT_URI, null, querySelection, queryArgs, orderBySelection);
        List<ContactDetail> resultList = null;
        if(resultCursor != null)
        {
            resultList = getContactListFromCursor(resultCursor);
            resultCursor.close();
        }
        return resultList;
    }



    /**
     * The phone is concatenated as a numeric literal. Rows come back with the oldest lastChanged
     * first and ties broken by _id.
     */
    public List<ContactDetail> getContactsWithMatchingPhone(long phone) {
        String filters = ContactTable.Columns.PHONE_NUMBER + " = " + phone + " ORDER BY " + Columns.LASTCHANGE_TIMESTAMP + " ASC, " + Columns._ID + " ASC";
        ContactTable contactTable = new ContactTable(context);

        return contactTable.getContactsWithFilters(filters);
    }

    public ContactDetail getContactForGlobalUserId(String globalUserId) {
        // quotes are doubled so the value stays inside the SQL string literal
        String filters = ContactTable.Columns.GLOBAL_USER_ID + " = '" + String.valueOf(globalUserId).replace("'", "''") + "'";
        ContactTable contactTable = new ContactTable(context);

        List<ContactDetail> returnContact = contactTable.getContactsWithFilters(filters);
        // globalUuid is UNIQUE, so at most one row can match and the first one, if any, is
        // returned.
        if (returnContact.isEmpty()) {
            return null;
        } else {
            return returnContact.get(0);
        }
    }



    public ArrayList<ContactDetail> getAllRegisteredContacts(boolean includeDeleted, long mobileNumber) {
        // Drops the row whose _id equals the given number and keeps any non-NULL globalUuid,
        // including "", which IS_MEMBER_FILTER would not count as a member.
        String whereClause = ContactTable.Columns._ID + " <> " + mobileNumber + " AND " + Columns.GLOBAL_USER_ID + " IS NOT NULL";

        if (!includeDeleted) {
            whereClause += " AND " + ContactTable.Columns.MARKED_DELETED + " = 0";
        }
        return getContactsWithFilters(whereClause);
    }

    /**
     * deleted chooses between deleted = 1 and deleted = 0. Sorting by the isMemberSorter alias
     * puts members before non-members, and within each group rows are sorted by name.
     */
    public ArrayList<ContactDetail> getAllContacts(boolean deleted, long userId) {
        String statusFilter = ContactTable.Columns.MARKED_DELETED + " = " + (deleted ? 1 : 0);
        String filters = statusFilter + " AND "+ ContactTable.Columns._ID+ " <> " + userId +" ORDER BY "+ContactTable.isMemberSorterColumn + " DESC, " + ContactTable.Columns.PROFILE_NAME + " ASC";
        return getContactsWithFilters(filters);
    }

    /**
     * Selects non-deleted rows whose globalUuid is NULL only; rows holding "" are not returned
     * here.
     */
    public ArrayList<ContactDetail> getAllNonMembers() {
        return getContactsWithFilters(ContactTable.Columns.MARKED_DELETED + " = 0 AND " + Columns.GLOBAL_USER_ID + " IS NULL " + " ORDER BY " + Columns.PROFILE_NAME + " ASC");
    }

    /**
     * Reads max(phone_book_contact_id) over the whole table into phoneBookID, which starts at 0.
     * Any exception makes the method return -1 instead.
     */
    public int getLargestPhoneBookIDInContacts() {
        int phoneBookID = 0;
        try {
            SQLiteDatabase db = getOpenDBConnection();

            String largestPhoneBookIDQuery = "SELECT max(" + ContactTable.Columns.PHONE_BOOK_CONTACT_ID + ") from " + ContactTable.TABLE_NAME + " ";

            Cursor cursor = db.rawQuery(largestPhoneBookIDQuery, new String[]{});

            if (cursor != null && cursor.moveToFirst()) {
                phoneBookID = cursor.getInt(0);
            }

            if (cursor != null) cursor.close();
            closeDBConnection();
        }
        catch (Exception e) {
            return -1;
        }

        return phoneBookID;
    }

    //Returns true if a contact with the given phone number exists
    public boolean isExistingContact(String phoneNum) {
        // A null number returns false before any connection is opened.
        if (phoneNum == null) return false;
        String query = "select " + Columns._ID + " from " + TABLE_NAME + " where " + Columns.PHONE_NUMBER + " = ?";
        String contactId = null;
        SQLiteDatabase db = getOpenDBConnection();
        Cursor cursor = db.rawQuery(query, new String[]{phoneNum});
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                contactId = cursor.getString(0);
            }
            cursor.close();
        }
        closeDBConnection();
        // True when at least one row with this phone exists, judged by the first matching _id
        // being non-empty.
        return contactId != null && !contactId.isEmpty();
    }

    /**
     * Long.parseLong(phone) runs before the database is touched, so a non-numeric phone throws
     * NumberFormatException. Otherwise the new row id is returned, or -1 when
     * SQLiteDatabase.insert fails, for example on a duplicate globalUuid.
     */
    public long insertContact(String globalId, String profile_name, String phone_book_contact_id, String cloud_uri, String imgUri,
                              String thumbnail_uri, String phone, String unused, boolean isActive) {

        ContentValues values = new ContentValues();
        values.put(Columns.GLOBAL_USER_ID, globalId);
        values.put(Columns.PROFILE_NAME, profile_name);
        values.put(Columns.PHONE_BOOK_CONTACT_ID, phone_book_contact_id);
        values.put(Columns.CLOUD_URI, cloud_uri);
        values.put(Columns.IMAGE_URI, imgUri);
        values.put(Columns.THUMBNAIL_URI, thumbnail_uri);
        values.put(Columns.PHONE_NUMBER, Long.parseLong(phone));
        values.put(Columns.LASTCHANGE_TIMESTAMP, Util.getCurrentLocalTime());
        values.put(Columns.MEMBER_IS_ACTIVE, isActive ? 1 : 0);

        long newRowId = getOpenDBConnection().insert(TABLE_NAME, null, values);
        closeDBConnection();


        return newRowId;

    }

    /**
     * Inserts a row without a phone number, and the isActive int is stored exactly as given.
     */
    public long insertPublicUser(String globalId, String profile_name, String cloud_uri,
                              String publicId, int isActive) {

        ContentValues values = new ContentValues();
        values.put(Columns.GLOBAL_USER_ID, globalId);
        values.put(Columns.PROFILE_NAME, profile_name);
        values.put(Columns.CLOUD_URI, cloud_uri);
        values.put(Columns.PUBLIC_ID, publicId);
        values.put(Columns.LASTCHANGE_TIMESTAMP, Util.getCurrentLocalTime());
        values.put(Columns.MEMBER_IS_ACTIVE, isActive);

        long newRowId = getOpenDBConnection().insert(TABLE_NAME, null, values);
        closeDBConnection();

        return newRowId;

    }

    /**
     * Inserts a phone-book row without a globalUuid, so the new row counts as a non-member.
     */
    public void insertPhoneBookContactItem(String pDisplayName, String pPhoneBookContactId, String pProfImg, String pPhNumber) {

        ContentValues values = new ContentValues();
        values.put(Columns.PROFILE_NAME, pDisplayName);
        values.put(Columns.PHONE_BOOK_CONTACT_ID, pPhoneBookContactId);
        values.put(Columns.THUMBNAIL_URI, pProfImg);

        // Non-digits are stripped before parsing, so "+1 (555) 123-4567" becomes 15551234567; a
        // number with no digits leaves "" and throws NumberFormatException.
        values.put(Columns.PHONE_NUMBER, Long.parseLong(pPhNumber.replaceAll("[^0-9]", "")));
        values.put(Columns.LASTCHANGE_TIMESTAMP, Util.getCurrentLocalTime());

        // CONFLICT_IGNORE makes a constraint conflict skip the row instead of failing, and the
        // phone column is passed as the null-column hack.
        getOpenDBConnection().insertWithOnConflict(TABLE_NAME, Columns.PHONE_NUMBER, values, SQLiteDatabase.CONFLICT_IGNORE);
        closeDBConnection();

    }

    /**
     * Replaces the phone-book id and the name on a row found by _id, without stamping lastChanged.
     */
    public void updateNonMemberContactUsingPhoneBookItem(long contactId, String phoneBookContactId, String phoneBookName) {

        ContentValues values = new ContentValues();
        values.put(Columns.PHONE_BOOK_CONTACT_ID, phoneBookContactId);
        values.put(Columns.PROFILE_NAME, phoneBookName);

        getOpenDBConnection().update(TABLE_NAME, values, Columns._ID + " = ?", new String[]{String.valueOf(contactId)});
        closeDBConnection();
    }

    public void updatePublicId(long contactId, String publicId) {

        ContentValues values = new ContentValues();
        values.put(Columns.PUBLIC_ID, publicId);

        getOpenDBConnection().update(TABLE_NAME, values, Columns._ID + " = ?", new String[]{String.valueOf(contactId)});
        closeDBConnection();
    }

    /**
     * Despite its name, contactId is matched against globalUuid, not _id.
     */
    public void updatePublicIdForGlobalId(String contactId, String publicId) {

        ContentValues values = new ContentValues();
        values.put(Columns.PUBLIC_ID, publicId);

        getOpenDBConnection().update(TABLE_NAME, values, Columns.GLOBAL_USER_ID + " = ?", new String[]{String.valueOf(contactId)});
        closeDBConnection();
    }


    public ContactDetail getContactForPublicId(String publicId) {
        // quotes are doubled so the value stays inside the SQL string literal
        String filters = ContactTable.Columns.PUBLIC_ID + " = '" + String.valueOf(publicId).replace("'", "''") + "'";
        ContactTable contactTable = new ContactTable(context);

        List<ContactDetail> returnContact = contactTable.getContactsWithFilters(filters);
        if (returnContact.size() > 0) {
            return returnContact.get(0);
        } else {
            return null;
        }
    }



    public void removeNonMembersFromContacts(long phoneNumber) {
        // Deletes only rows with this phone that also pass IS_NOT_MEMBER_FILTER; member rows with
        // the same number remain.
        getOpenDBConnection().delete(TABLE_NAME, Columns.PHONE_NUMBER + " = ? AND " + IS_NOT_MEMBER_FILTER, new String[]{String.valueOf(phoneNumber)});
        closeDBConnection();
    }


    /**
     * Deletes by _id only; no channel cleanup happens here, unlike removeContactAndReferences.
     */
    public void removeContact(int contactId) {
        getOpenDBConnection().delete(TABLE_NAME, Columns._ID + " = ?", new String[]{String.valueOf(contactId)});
        closeDBConnection()                                                                    ;
    }

    /**
     * Runs an unconditional DELETE that empties the whole table.
     */
    public void deleteAllContactsTest() {
        SQLiteDatabase db = getOpenDBConnection();
        String q = "delete from " + TABLE_NAME;
        db.execSQL(q);
        closeDBConnection();
    }

    /**
     * Sets the local QR path on every row with this phone, matched through the column's INTEGER
     * affinity.
     */
    public void updateQRPath(String qrLocal, long phoneNumber) {
        ContentValues values = new ContentValues();
        values.put(Columns.QR_LOCAL, qrLocal);
        getOpenDBConnection().update(TABLE_NAME, values, ContactTable.Columns.PHONE_NUMBER + " = ?", new String[]{String.valueOf(phoneNumber)});
        closeDBConnection();
    }

    /**
     * Sets the cloud QR value on every row with this phone.
     */
    public void updateQRCloud(String qrCloud, long phoneNumber) {
        ContentValues values = new ContentValues();
        values.put(Columns.QR_CLOUD, qrCloud);
        getOpenDBConnection().update(TABLE_NAME, values, ContactTable.Columns.PHONE_NUMBER + " = ?", new String[]{String.valueOf(phoneNumber)});
        closeDBConnection();
    }

    /**
     * The order matters: the contact is looked up first to learn its _id, its one-on-one channel
     * is then found and deleted, and only then is the contact row removed. Deleting the row first
     * would leave nothing to find the channel by. When no contact matches, the channel step is
     * skipped.
     */
    public void removeContactAndReferences(String globalUserId) {
        ContactDetail contactDetail = getContactForGlobalUserId(globalUserId);

        ChannelQueries channelQueries = new ChannelQueries(context);
        Channel channel = contactDetail == null ? null : channelQueries.getChannelForContact(contactDetail.getContactId(), ChannelType.ONE_ON_ONE_CHAT.getTypeValue());

        ChannelTable channelTable = new ChannelTable(context);
        if (channel != null) channelTable.deleteChannel(channel.Id);

        // remove contact
        getOpenDBConnection().delete(TABLE_NAME, Columns.GLOBAL_USER_ID + " = ?", new String[]{String.valueOf(globalUserId)});
        closeDBConnection();
    }

    public void oneTimeExecDeleteAll() {
        SQLiteDatabase db = getOpenDBConnection();
        // Rows whose phone_book_contact_id is NULL survive, because NULL != -99 evaluates to NULL
        // rather than true.
        String q = "delete from " + TABLE_NAME + " where " + ContactTable.Columns.PHONE_BOOK_CONTACT_ID + " != -99";
        db.execSQL(q);
        closeDBConnection();
    }


    // Building base query to return contacts
    private String getBaseFetchContactQuery()  {
        // Selects the listed columns plus the membership expression under the isMemberSorter
        // alias, with no WHERE, so getContactsWithFilters can append its own condition and
        // ordering.
        return "Select " + TABLE_NAME + "."+ ContactTable.Columns._ID+", " +
                   ContactTable.TABLE_NAME+"."+ContactTable.Columns.PROFILE_NAME+", "
                + ContactTable.TABLE_NAME+"."+ContactTable.Columns.PHONE_NUMBER + ", "
                + ContactTable.TABLE_NAME+"."+ContactTable.Columns.IMAGE_URI + ", "
                + ContactTable.TABLE_NAME+"."+ContactTable.Columns.THUMBNAIL_URI+", "
                + ContactTable.TABLE_NAME+"."+ContactTable.Columns.GLOBAL_USER_ID+", "
                + ContactTable.TABLE_NAME+"."+ContactTable.Columns.PHONE_BOOK_CONTACT_ID+", "
                + ContactTable.TABLE_NAME+"."+ContactTable.Columns.PHONE_NUMBER + ", "
                + ContactTable.TABLE_NAME+"."+ContactTable.Columns.MEMBER_IS_ACTIVE + ", "
                + ContactTable.TABLE_NAME+"."+ContactTable.Columns.PUBLIC_ID +", "

                + ContactTable.IS_MEMBER_FILTER + " "+ContactTable.isMemberSorterColumn+" from " + ContactTable.TABLE_NAME;
    }
}
