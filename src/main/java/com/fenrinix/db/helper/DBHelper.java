/*
 * Defines the app's local SQLite schema through SQLiteOpenHelper: onCreate builds ten tables
 * (settings, contacts, channels, messages, groups, group members, unique references, schedules,
 * location profiles and pubcasts), and onUpgrade adds columns to databases made with older schema
 * versions. The framework calls onCreate when the database file has no version yet. It calls
 * onUpgrade when the stored version is below DATABASE_VERSION, passing both numbers. Callers reach
 * the database through the inherited getReadableDatabase or getWritableDatabase, which open the
 * file and trigger these callbacks.
 */
package com.fenrinix.db.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DBHelper extends SQLiteOpenHelper {

	// Database Name
	public static final String DATABASE_NAME = "com_fenrinix.db";

	// Database Version
	private static final int  DATABASE_VERSION = 1;

	/**
	 * Registers the fixed file name and version with the framework; the null cursor factory makes
	 * queries return the default SQLite cursor type.
	 */
	public DBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Settings store with one row per key, enforced by UNIQUE (key), so inserting an existing
		// key conflicts instead of adding a second row.
		db.execSQL(" CREATE TABLE IF NOT EXISTS alltime_config (_id INTEGER PRIMARY KEY AUTOINCREMENT, key VARCHAR, value VARCHAR,  UNIQUE (key));");
		// Contacts are unique by globalUuid, but SQLite treats NULLs as distinct in UNIQUE
		// constraints, so any number of rows with a NULL globalUuid can coexist. When an insert
		// omits them, inviteSent, deleted and memberStatus default to 0 and version to NULL.
		db.execSQL(" CREATE TABLE IF NOT EXISTS contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, phone_book_contact_id INTEGER, profileName VARCHAR, inviteSent INTEGER DEFAULT 0, cloudUri VARCHAR , localImageUri VARCHAR , thumbnailUri VARCHAR , phone INTEGER,created TIMESTAMP DEFAULT CURRENT_TIMESTAMP,lastChanged INTEGER,syncStatus INTEGER DEFAULT 0,isoCode VARCHAR,globalUuid VARCHAR,statusMessage VARCHAR,deleted INTEGER DEFAULT 0,version INTEGER DEFAULT NULL,publicId VARCHAR,qrCloud VARCHAR,qrLocal VARCHAR,memberStatus INTEGER DEFAULT 0, UNIQUE (globalUuid));" );
		// A channel is keyed by the triple (contactId, globalChannelId, channelType), so one
		// global channel id may appear once per contact and type. All three are NOT NULL, so every
		// row takes part in the constraint.
		db.execSQL(" CREATE TABLE IF NOT EXISTS channels (_id INTEGER PRIMARY KEY AUTOINCREMENT, contactId INTEGER NOT NULL, channelType INTEGER NOT NULL, globalChannelId VARCHAR NOT NULL, lastSender INTEGER, lastSenderId INTEGER DEFAULT 0, lastMessageId INTEGER, lastSeenMessageId INTEGER DEFAULT  0, lastMessageTime VARCHAR, unseenCount INTEGER DEFAULT  0, isBlocked INTEGER DEFAULT  0,  UNIQUE (contactId,globalChannelId,channelType));");
		// Messages use the key column name id rather than _id. globalMessageId is required and
		// unique, so a second insert with the same value conflicts. messageColorCode here is the
		// same column onUpgrade adds to older databases.
		db.execSQL(" CREATE TABLE IF NOT EXISTS messages (id INTEGER PRIMARY KEY AUTOINCREMENT, channelId INTEGER NOT NULL, channelType INTEGER NOT NULL, senderId VARCHAR, globalMessageId VARCHAR NOT NULL, action VARCHAR, replyToId VARCHAR, mesgType INTEGER, textMessage VARCHAR, mediaMessage VARCHAR, otherMessage VARCHAR, otherMessageType VARCHAR, cloudRefs VARCHAR, fileAttribs VARCHAR, visibilityStatus INTEGER DEFAULT 1, topicId INTEGER DEFAULT 0, mesgState INTEGER DEFAULT 0, mesgTimeStamp INTEGER, origTimeStamp INTEGER DEFAULT 0, compTimeStamp INTEGER, mesgSource VARCHAR, isForward INTEGER DEFAULT 0, isMine INTEGER NOT NULL, aggregRef VARCHAR, readCt INTEGER DEFAULT 0, seenCt INTEGER DEFAULT 0, isInvalid INTEGER DEFAULT 0, invalidReason VARCHAR, readIds VARCHAR, seenIds VARCHAR, targetIds VARCHAR, targetCount INTEGER DEFAULT 0, sentSeenReceipt INTEGER DEFAULT 0, statsRefreshedTime DATETIME, textHasLink INTEGER DEFAULT 0, publicGroupId VARCHAR, messageColorCode VARCHAR,  UNIQUE (globalMessageId));");
		// lastRefreshedTime defaults to the insert time converted to device local time by
		// datetime(..., 'localtime'), whereas the plain CURRENT_TIMESTAMP defaults in other tables
		// store UTC.
		db.execSQL(" CREATE TABLE IF NOT EXISTS groups (id INTEGER PRIMARY KEY AUTOINCREMENT, groupName VARCHAR, groupType VARCHAR, phoneNumber VARCHAR, globallocProfileId VARCHAR, howJoined INTEGER DEFAULT 0, thumbnailUri VARCHAR, imageUri VARCHAR, cloudImageUri VARCHAR, uniq_ref VARCHAR, globalId VARCHAR NOT NULL, createdDate DATETIME, publicGroupId VARCHAR DEFAULT NULL, groupDesc VARCHAR, storeCode VARCHAR, qr_code_cloud_url VARCHAR, qr_code_local_url VARCHAR, gpsLat REAL DEFAULT 0, gpsLong REAL DEFAULT 0, address VARCHAR, public_group_code VARCHAR, web_url VARCHAR, refresh INTEGER DEFAULT 0, status INTEGER DEFAULT 1, quota INTEGER DEFAULT 0, paused INTEGER DEFAULT 0, lastRefreshedTime DATETIME NOT NULL DEFAULT (datetime(CURRENT_TIMESTAMP, 'localtime')), verified INTEGER DEFAULT 0, isHomeGroup INTEGER DEFAULT 0, operatedByUs INTEGER DEFAULT 0, operatedByPubId VARCHAR, operatedByGroupName VARCHAR, curtain_count INTEGER DEFAULT 0, createdBy INTEGER,  UNIQUE (globalId));");
		// Membership is unique per (globalGroupId, globalUserId); globalUserId is nullable, so
		// rows with a NULL user id are never treated as duplicates of each other.
		db.execSQL(" CREATE TABLE IF NOT EXISTS GroupMember (_id INTEGER PRIMARY KEY AUTOINCREMENT, groupId INTEGER DEFAULT 0, globalGroupId VARCHAR NOT NULL, globalUserId INTEGER, contactId INTEGER DEFAULT 0, memberPhone INTEGER DEFAULT 0, canPublish INTEGER DEFAULT 0, albumAdmin INTEGER DEFAULT 0, isSuperAdmin INTEGER DEFAULT 0, memberAdmin INTEGER DEFAULT 0, postEvent INTEGER DEFAULT 0, contactName VARCHAR, isActive INTEGER DEFAULT 1, keyContactTitle VARCHAR, publicId VARCHAR, addedBy INTEGER, createdOn INTEGER DEFAULT 0, cloudUrl VARCHAR, localImageUrl VARCHAR, localThumbnailUrl VARCHAR, qrCloudUrl VARCHAR, qrLocalUrl VARCHAR, lastJoined TIMESTAMP DEFAULT CURRENT_TIMESTAMP, UNIQUE (globalGroupId,globalUserId));");
		db.execSQL(" CREATE TABLE IF NOT EXISTS uniqref (_id INTEGER PRIMARY KEY AUTOINCREMENT, uniqRefId VARCHAR NOT NULL,  UNIQUE (uniqRefId));");
		// Uniqueness is over (globalEventId, globalMessageId) with a nullable globalMessageId, so
		// several rows for one event that lack a message id are all accepted.
		db.execSQL(" CREATE TABLE IF NOT EXISTS schedules (_id INTEGER PRIMARY KEY AUTOINCREMENT, groupId INTEGER NOT NULL, globalGroupId INTEGER NOT NULL, globalEventId INTEGER NOT NULL, globalMessageId VARCHAR, expiryDateUTC INTEGER NOT NULL, eventTitle VARCHAR NOT NULL, eventDesc VARCHAR NOT NULL, eventPhotoLocal VARCHAR, eventPhotoWeb VARCHAR, scheduleType INTEGER NOT NULL, scheduleStart INTEGER NOT NULL, scheduleEnd INTEGER, locLatLong VARCHAR, locDesc VARCHAR, location VARCHAR, isActive INTEGER DEFAULT  1, addedBy INTEGER DEFAULT  0, isAddedToCal INTEGER DEFAULT  0, createdDateUTC INTEGER NOT NULL, schedSource INTEGER NOT NULL, isSched INTEGER DEFAULT  0, mapImageWeb VARCHAR, mapImageLocal VARCHAR,  UNIQUE (globalEventId,globalMessageId));");
		db.execSQL(" CREATE TABLE IF NOT EXISTS location_profiles (_id INTEGER PRIMARY KEY AUTOINCREMENT, globalUserId INTEGER NOT NULL, globalProfileId VARCHAR NOT NULL, gpsLong REAL NOT NULL, gpsLat REAL NOT NULL, cityId VARCHAR, locAddress VARCHAR, locality VARCHAR, displayName VARCHAR NOT NULL, isActive INTEGER DEFAULT 1, createdOn TIMESTAMP, cloudUrl VARCHAR, localImageUrl VARCHAR, localThumbnailUrl VARCHAR, profVerId VARCHAR, starRating INTEGER, quotaBal INTEGER, localProfType INTEGER NOT NULL, userlocType INTEGER NOT NULL, stateCode VARCHAR, state VARCHAR,  UNIQUE (globalProfileId));");
		// Pubcasts are unique per (globallocProfileId, globalMessageId), so one message can be
		// stored once for each location profile; like messages, the key column is id.
		db.execSQL(" CREATE TABLE IF NOT EXISTS pubcasts (id INTEGER PRIMARY KEY AUTOINCREMENT, channelId INTEGER NOT NULL, channelType INTEGER NOT NULL, globalGroupId INTEGER, globalMessageId VARCHAR NOT NULL, globallocProfileId VARCHAR, distance REAL DEFAULT 0, mesgType INTEGER NOT NULL, mesgTimeStamp TIMESTAMP, textMessage VARCHAR, mediaMessage VARCHAR, otherMessage VARCHAR, otherMessageType VARCHAR, cloudRefs VARCHAR, fileAttribs VARCHAR, locDesc VARCHAR, eventStart TIMESTAMP, eventEnd TIMESTAMP, groupName VARCHAR NOT NULL, publicGroupId VARCHAR NOT NULL, iconUrl VARCHAR NOT NULL, addr VARCHAR, isVerified INTEGER DEFAULT 0, gpsLat REAL DEFAULT 0, gpsLong REAL DEFAULT 0, catId INTEGER, secId INTEGER, infoType INTEGER DEFAULT 0, isInvalid INTEGER DEFAULT 0, invalidReason VARCHAR, origTimeStamp TIMESTAMP, textHasLink INTEGER DEFAULT 0, mesgStatus INTEGER NOT NULL, isSeen INTEGER DEFAULT 0, isHomeGroup INTEGER DEFAULT 0, mesgSource VARCHAR, isMine INTEGER DEFAULT 0, likeState INTEGER DEFAULT 0, likesCount INTEGER DEFAULT 0, senderPhone VARCHAR,  UNIQUE (globallocProfileId,globalMessageId));");
	}

	/**
	 * Each block runs when the stored version is at or below a threshold, so an older database
	 * passes through every later block. For example, oldVersion 2 skips the first block, then adds
	 * messageColorCode, the three version-3 columns and the three version-5 columns. Every ALTER
	 * has its own try so that a failure is logged and the remaining statements still run. One such
	 * failure is the duplicate-column error SQLite raises when a column already exists.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Unlike the later checks this is an exact match, so operatedByUs is added only when
		// upgrading from version 1.
		if(oldVersion == 1){
			try{
				db.execSQL("ALTER TABLE groups ADD COLUMN operatedByUs INTEGER DEFAULT 0");
			}catch(Exception e){
				Log.e("onUpgrade", e.toString());
			}
		}
		if(oldVersion<=2){
			try{
				db.execSQL("ALTER TABLE messages ADD COLUMN messageColorCode VARCHAR DEFAULT ''");
			}catch(Exception e){
				Log.e("onUpgrade", e.toString());
			}
		}
		if(oldVersion<=3){
			try{
				db.execSQL("ALTER TABLE pubcasts ADD COLUMN fileAttribs VARCHAR DEFAULT ''");
			}catch(Exception e){
				Log.e("onUpgrade", e.toString());
			}
		}
		if(oldVersion<=3){
			try{
				db.execSQL("ALTER TABLE pubcasts ADD COLUMN textHasLink INTEGER DEFAULT 0");
			}catch(Exception e){
				Log.e("onUpgrade", e.toString());
			}
		}
		if(oldVersion<=3){
			try{
				db.execSQL("ALTER TABLE groups ADD COLUMN curtain_count INTEGER DEFAULT 0");
			}catch(Exception e){
				Log.e("onUpgrade", e.toString());
			}
		}
		// No block tests for version 4 alone, so a version-4 database receives only these three
		// columns.
		if(oldVersion<=5){
			try{
				db.execSQL("ALTER TABLE location_profiles ADD COLUMN state VARCHAR DEFAULT ''");
			}catch(Exception e){
				Log.e("onUpgrade", e.toString());
			}
			try{
				db.execSQL("ALTER TABLE groups ADD COLUMN operatedByPubId VARCHAR DEFAULT ''");
			}catch(Exception e){
				Log.e("onUpgrade", e.toString());
			}
			try{
				db.execSQL("ALTER TABLE groups ADD COLUMN operatedByGroupName VARCHAR DEFAULT ''");
			}catch(Exception e){
				Log.e("onUpgrade", e.toString());
			}
		}


	}
}
