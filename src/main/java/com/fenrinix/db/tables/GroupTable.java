/*
 * Defines the SQLite "groups" table and the write operations on it. Each row is a group, unique by
 * its global id, with a local autoincrement id. createGroup inserts the base row through
 * insertGroup, and for broadcast types layers public-group, location and operated-by details on
 * top. The remaining methods each update a few columns of matching rows, keyed by local id, global
 * id or public group id depending on the method. Each write opens the connection through
 * getOpenDBConnection and calls closeDBConnection afterwards, while getGroupsWithQuery reads
 * through the ContentResolver at CONTENT_URI instead.
 */
package com.fenrinix.db.tables;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.fenrinix.common.constants.GroupType;
import com.fenrinix.common.constants.HowJoined;
import com.fenrinix.common.datatypes.pojos.GlobalGroupDetail;
import com.fenrinix.db.helper.CreateGroupDataModel;
import com.fenrinix.db.queries.GroupAdminQueries;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class GroupTable extends BaseDBTable {

	public static final String AUTHORITY = "com.fenrinix.db.groups";
	public static final String FILTER_PATH = "FILTER";

	public static final int LIST = 1;
	public static final int ITEM = 2;
	public static final int FILTER_FOR_GROUP = 3; 

	private final String TAG = GroupTable.class.getName();

	public static final String TABLE_NAME = "groups";
	public static final String CONTENT_TYPE = "vnd.android.cursor.dir/fenrinix.db.databases/groups";

	public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/fenrinix/db/databases/groups";

	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_NAME);


	/**
	 * Column-name constants, shared by the CREATE statement, every ContentValues key in this class
	 * and callers building projections or selections.
	 */
	public class Columns
	{
		public static final String _ID = "id";
		public static final String GLOBAL_GROUP_ID = "globalId";
		public static final String GLOBAL_LOC_PROF_ID = "globallocProfileId";
		public static final String GROUP_NAME = "groupName";
		public static final String GROUP_DESCR = "groupDesc";
		public static final String GROUP_TYPE = "groupType";
		public static final String PHONE_NUMBER = "phoneNumber";
		public static final String IMAGE_URI = "imageUri";
		public static final String THUMBNAIL_URI = "thumbnailUri";
		public static final String CLOUD_IMAGE_URI = "cloudImageUri";
		public static final String PUBLIC_GROUP_ID = "publicGroupId";
		public static final String CREATED_DATE = "createdDate";
		public static final String STORE_CODE = "storeCode";
		public static final String QR_CODE_CLOUD_URL = "qr_code_cloud_url";
		public static final String QR_CODE_LOCAL_URL = "qr_code_local_url";
		public static final String GPS_LAT = "gpsLat";
		public static final String GPS_LONG = "gpsLong";
		public static final String ADDRESS = "address";
		public static final String CREATED_BY = "createdBy";
		public static final String PUBLIC_GROUP_CODE = "public_group_code";
		public static final String WEB_URL = "web_url";
		public static final String REFRESH = "refresh";
		public static final String STATUS = "status";
		public static final String QUOTA = "quota";
		public static final String IS_PAUSED = "paused";
		public static final String IS_VERIFIED = "verified";
		public static final String IS_HOME_GRP = "isHomeGroup";
		public static final String UNIQ_REF = "uniq_ref";
		public static final String HOW_JOINED = "howJoined";
		public static final String LAST_REFRESH_TIME_STAMP = "lastRefreshedTime";
		public static final String CURTAIN_COUNT = "curtain_count";
		public static final String OPERATED_BY_US = "operatedByUs";
		public static final String OPERATED_BY_PUB_ID = "operatedByPubId";
		public static final String OPERATED_BY_NAME = "operatedByGroupName";


	}

	/**
	 * The UNIQUE constraint on the global id is what makes a repeated insert in insertGroup throw
	 * SQLiteConstraintException, which it turns into a lookup of the existing row. Status defaults
	 * to 1 and closeGroup sets it to 0; the flag columns hold 0 or 1.
	 */
	public static final String CREATE_GROUP_TABLE = " CREATE TABLE IF NOT EXISTS " + TABLE_NAME +
			" (" + Columns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
			Columns.GROUP_NAME + " VARCHAR, " +
			Columns.GROUP_TYPE + " VARCHAR, " +
			Columns.PHONE_NUMBER + " VARCHAR, " +
			Columns.GLOBAL_LOC_PROF_ID + " VARCHAR, " +
			Columns.HOW_JOINED + " INTEGER DEFAULT 0, " +
			Columns.THUMBNAIL_URI + " VARCHAR, " +
			Columns.IMAGE_URI + " VARCHAR, " +
			Columns.CLOUD_IMAGE_URI + " VARCHAR, " +
			Columns.UNIQ_REF + " VARCHAR, " +
			Columns.GLOBAL_GROUP_ID + " VARCHAR NOT NULL, " +
			Columns.CREATED_DATE + " DATETIME, " +
			Columns.PUBLIC_GROUP_ID + " VARCHAR DEFAULT NULL, " +
			Columns.GROUP_DESCR + " VARCHAR, " +
			Columns.STORE_CODE + " VARCHAR, " +
			Columns.QR_CODE_CLOUD_URL + " VARCHAR, " +
			Columns.QR_CODE_LOCAL_URL + " VARCHAR, " +
			Columns.GPS_LAT + " REAL DEFAULT 0, " +
			Columns.GPS_LONG + " REAL DEFAULT 0, " +
			Columns.ADDRESS + " VARCHAR, " +
			Columns.PUBLIC_GROUP_CODE + " VARCHAR, " + 
			Columns.WEB_URL + " VARCHAR, " +
			Columns.REFRESH + " INTEGER DEFAULT 0, " +
			Columns.STATUS + " INTEGER DEFAULT 1, " +
			Columns.QUOTA + " INTEGER DEFAULT 0, " +
			Columns.IS_PAUSED + " INTEGER DEFAULT 0, " +
			Columns.LAST_REFRESH_TIME_STAMP + " DATETIME NOT NULL DEFAULT (datetime(CURRENT_TIMESTAMP, 'localtime')), " + //stored in local time; CURRENT_TIMESTAMP alone is UTC
			Columns.IS_VERIFIED + " INTEGER DEFAULT 0, " +
			Columns.IS_HOME_GRP + " INTEGER DEFAULT 0, " +
			Columns.OPERATED_BY_US + " INTEGER DEFAULT 0, " +
			Columns.OPERATED_BY_PUB_ID + " VARCHAR, " +
			Columns.OPERATED_BY_NAME + " VARCHAR, " +
			Columns.CURTAIN_COUNT + " INTEGER DEFAULT 0, " +
			Columns.CREATED_BY + " INTEGER, " + 
			" UNIQUE (" + Columns.GLOBAL_GROUP_ID + ")" +
			");";

	public GroupTable(Context context)
	{
		super(context);
	}

	/**
	 * Returns the local row id from insertGroup, either a new row's id, the id of an existing row
	 * with the same global id, or -1. The uniq_ref starts as an empty string and the created date
	 * is the current epoch milliseconds as text. For broadcast types the later steps are keyed
	 * differently: updatePublicGroupDetails by local id, updateGroupLocationStatus by global id,
	 * and setOperatedByGroup by public group id.
	 */
	public long createGroup(CreateGroupDataModel newgroup, GroupType gtype, String myGUID, boolean isPaused, boolean operatedByUs)
	{
		long localGroupId = insertGroup(newgroup.GroupName, newgroup.GroupDesc, gtype.toString(), newgroup.localImagePath, newgroup.localThumbnail,
				newgroup.cloudImage,  newgroup.GlobalGroupId, "", String.valueOf(System.currentTimeMillis()), myGUID, newgroup.howJoined, newgroup.monthlyQuota, newgroup.isVerified, isPaused, newgroup.phoneNumber);
		if(gtype.isBroadcast())
		{
			updatePublicGroupDetails(String.valueOf(localGroupId), newgroup.qrCodeCloudUrl, newgroup.address,
					newgroup.publicGroupId, newgroup.publicGroupCode, newgroup.webUrl, newgroup.storeCode, newgroup.isVerified, operatedByUs);
			// The location update matches on the global id, so it reaches the row even when
			// insertGroup returned an existing row's id.
			updateGroupLocationStatus(newgroup.GlobalGroupId, newgroup.gpsLocProfId, newgroup.latitude, 
					newgroup.longitude, newgroup.isHomeGroup);
			// Runs after updatePublicGroupDetails because setOperatedByGroup selects rows by the
			// public group id column, which that earlier call has just written. The isVerified
			// value is passed as its last argument, so the verified column is written again with
			// the same value.
			if(!TextUtils.isEmpty(newgroup.operatedByPublicId))
			{
				setOperatedByGroup(newgroup.publicGroupId, newgroup.operatedByPublicId, newgroup.operatedByGroupName, newgroup.isVerified);
			}
		}
		return localGroupId;
	}

	/**
	 * Only the columns given here are set; all others take their table defaults, such as status 1,
	 * refresh 0 and the local-time lastRefreshedTime. Returns the new row id, the local id of the
	 * row that already holds globalGroupId when the insert violates a constraint, or -1 when that
	 * happens with a null or empty global id.
	 */
	public long insertGroup(String group_name, String group_desc, String group_type, String imgPath
			,String thumbPath, String cloudImgPath, String globalGroupId, String uniqref, String createddate, String userId, int how_joined,
			int quota, boolean isVerified, boolean isPaused, String phoneNumber)
	{

		ContentValues insertValues = new ContentValues();
		insertValues.put(Columns.GLOBAL_GROUP_ID, globalGroupId);
		insertValues.put(Columns.GROUP_NAME, group_name);
		insertValues.put(Columns.GROUP_DESCR, group_desc);
		insertValues.put(Columns.GROUP_TYPE, group_type);
		insertValues.put(Columns.IMAGE_URI, imgPath);
		insertValues.put(Columns.THUMBNAIL_URI, thumbPath);
		insertValues.put(Columns.CLOUD_IMAGE_URI, cloudImgPath);
		insertValues.put(Columns.HOW_JOINED, how_joined);
		insertValues.put(Columns.QUOTA, quota);
		insertValues.put(Columns.IS_VERIFIED, isVerified ? 1 : 0);
		insertValues.put(Columns.IS_PAUSED, isPaused);
		insertValues.put(Columns.UNIQ_REF, uniqref);
		insertValues.put(Columns.CREATED_BY, userId);
		insertValues.put(Columns.CREATED_DATE, createddate);
		insertValues.put(Columns.PHONE_NUMBER, phoneNumber);

		long localGroupId = 0;
		try
		{
			// insertOrThrow, unlike insert, raises SQLiteConstraintException on a duplicate or
			// null global id instead of returning -1, which lets the catch below tell the cases
			// apart.
			localGroupId = getOpenDBConnection().insertOrThrow(TABLE_NAME, Columns._ID, insertValues);
		}
		catch(SQLiteConstraintException ex)
		{
			// With no global id there is nothing to look the existing row up by, so the connection
			// is closed here because the method returns before the close at the end.
			if(TextUtils.isEmpty(globalGroupId))
			{
				closeDBConnection();
				return -1;
			}
			// the group already exists: use its local id
			localGroupId = new GroupAdminQueries(context).getGroupForGlobalGroupId(globalGroupId).getLocalGroupId();
		}
		closeDBConnection();
		return localGroupId;
	}
	
	/**
	 * Matches on the global id, so every column set here reaches the row whatever its local id.
	 * The home-group flag is stored as 1 or 0.
	 */
	public void updateGroupLocationStatus(String globalGroupId, String glbllocid, double gpsLat, double gpsLong, boolean isHomeGrp)
	{
		ContentValues dbValues = new ContentValues();
		dbValues.put(GroupTable.Columns.GLOBAL_LOC_PROF_ID, glbllocid);
		dbValues.put(GroupTable.Columns.GPS_LAT, gpsLat);
		dbValues.put(GroupTable.Columns.GPS_LONG, gpsLong);
		dbValues.put(Columns.IS_HOME_GRP, isHomeGrp ? 1 : 0);
		getOpenDBConnection().update(TABLE_NAME, dbValues, Columns.GLOBAL_GROUP_ID + " = ?", new String[]{globalGroupId});
		closeDBConnection();
	}
	
	/**
	 * groupId is the local id as a string. The refresh column is 1 when the group is marked for
	 * refresh and 0 otherwise.
	 */
	public void setGroupRefresh(String groupId, boolean refresh)
	{
		ContentValues values = new ContentValues();
		values.put(Columns.REFRESH, refresh ? 1 : 0);
		getOpenDBConnection().update(TABLE_NAME, values, Columns._ID + " = ?", new String[]{groupId});
		closeDBConnection();
	}
	
	/**
	 * Selects by public group id, so every row carrying that public id is updated. A null
	 * publicGroupId cannot be bound as a selection argument, and Android's SQLiteDatabase throws
	 * IllegalArgumentException for it.
	 */
	public void setOperatedByUs(String publicGroupId, boolean operatedByUs)
	{
		ContentValues values = new ContentValues();
		values.put(Columns.OPERATED_BY_US, operatedByUs ? 1: 0);
		getOpenDBConnection().update(GroupTable.TABLE_NAME, values, Columns.PUBLIC_GROUP_ID + " = ?", new String[]{publicGroupId});
		closeDBConnection();
	}

	/**
	 * The operatedByUs parameter is written into the verified column, not operatedByUs;
	 * createGroup passes the group's isVerified value here.
	 */
	public void setOperatedByGroup(String publicGroupId, String operatedByPubId, String operatedByName, boolean operatedByUs)
	{
		ContentValues values = new ContentValues();
		values.put(Columns.OPERATED_BY_PUB_ID, operatedByPubId);
		values.put(Columns.OPERATED_BY_NAME, operatedByName);
		values.put(GroupTable.Columns.IS_VERIFIED, operatedByUs ? 1 : 0);
		getOpenDBConnection().update(GroupTable.TABLE_NAME, values, Columns.PUBLIC_GROUP_ID + " = ?", new String[]{publicGroupId});
		closeDBConnection();
	}
	
	/**
	 * Keyed by global id. The count is stored as given, and the same column is also written by the
	 * eight-argument updateGroupDetails.
	 */
	public void updateCurtainStatus(String globalGroupId, int curtain_count)
	{
		ContentValues values = new ContentValues();
		values.put(GroupTable.Columns.CURTAIN_COUNT, curtain_count);
		getOpenDBConnection().update(GroupTable.TABLE_NAME, values, GroupTable.Columns.GLOBAL_GROUP_ID + " = ?", new String[]{globalGroupId});
		closeDBConnection();
	}

	/**
	 * The search text is wrapped as "%text%", so "caf" matches any name containing "caf", and an
	 * empty query becomes "%%", which matches every non-null name. A % or _ typed by the user acts
	 * as a wildcard. Results are sorted by name ascending. Any exception is logged and whatever
	 * list has been built is returned, an empty list if the failure came before conversion.
	 */
	public ArrayList<GlobalGroupDetail> getGroupsWithQuery(Context context, String query)
	{
		ArrayList<GlobalGroupDetail> groups = new ArrayList<GlobalGroupDetail>();
		try
		{
			Cursor c = context.getContentResolver().query(GroupTable.CONTENT_URI, null, 
					GroupTable.Columns.GROUP_NAME + " like ? ", 
					new String[]{"%" + query + "%"}, 
					GroupTable.Columns.GROUP_NAME + " ASC");

			if(c != null)
			{
				groups = new GroupAdminQueries(context).getGroupListFromCursor(c);
				c.close();
			}
		}
		catch (Exception e)
		{
			Log.e(TAG, e.toString());
		}
		return groups;
	}

	/**
	 * Stores the uniq_ref value, which createGroup initialises to an empty string, on the row with
	 * local id grpId.
	 */
	public void updateUniqRef(String ref, String grpId)
	{
		ContentValues dbValues = new ContentValues();
		dbValues.put(GroupTable.Columns.UNIQ_REF, ref);
		String whereClause = GroupTable.Columns._ID + " = ?";
		getOpenDBConnection().update(TABLE_NAME, dbValues, whereClause, new String[]{grpId});
		closeDBConnection();
	}

	/**
	 * Despite the parameter names, groupId is the public id value written and groupDBId is the
	 * local row id used as the key.
	 */
	public void updatePublicGroupId(String groupId, int groupDBId)
	{
		ContentValues values = new ContentValues();
		values.put(Columns.PUBLIC_GROUP_ID, groupId);
		getOpenDBConnection().update(TABLE_NAME, values, Columns._ID + " = ?", new String[]{String.valueOf(groupDBId)});
		closeDBConnection();
	}

	/**
	 * Writes the isActive flag of one member row in the GroupMember table, matched on both group
	 * id and the user's global id. Deactivating a member first rewrites the group's howJoined to
	 * ADDED. That is a separate update with its own open and close, so it does not happen together
	 * with the member update.
	 */
	public void changeGroupMemberActiveState(long groupId, String userGlobalId, boolean toMakeActive)
	{
		ContentValues dbValues = new ContentValues();
		dbValues.put("isActive", toMakeActive ? 1 : 0);
		String whereClause = "groupId = ? AND globalUserId = ?";
		if(toMakeActive == false)
		{
			updateHowJoined(groupId, HowJoined.ADDED);
		}
		getOpenDBConnection().update("GroupMember", dbValues, whereClause, new String[]{String.valueOf(groupId), String.valueOf(userGlobalId)});
		closeDBConnection();
	}

	/**
	 * Stores the enum's numeric value from getTypeValue, matching the INTEGER column and its
	 * default of 0.
	 */
	public void updateHowJoined(long grpId, HowJoined howJoined)
	{
		ContentValues values = new ContentValues();
		values.put(GroupTable.Columns.HOW_JOINED, howJoined.getTypeValue());
		getOpenDBConnection().update(GroupTable.TABLE_NAME, values, GroupTable.Columns._ID + " = ?", new String[]{String.valueOf(grpId)});
		closeDBConnection();
	}

	/**
	 * Clears all five role flags and empties the key contact title for one GroupMember row,
	 * leaving the member's other fields, including isActive, as they are.
	 */
	public void revokeGroupMemberPermissions(int groupId, String globalUserId)
	{
		ContentValues dbValues = new ContentValues();
		dbValues.put("isSuperAdmin", 0);
		dbValues.put("memberAdmin", 0);
		dbValues.put("canPublish", 0);
		dbValues.put("postEvent", 0);
		dbValues.put("albumAdmin", 0);
		dbValues.put("keyContactTitle", "");

		String whereClause = "groupId = ? AND globalUserId = ?";
		getOpenDBConnection().update("GroupMember", dbValues, whereClause, new String[]{String.valueOf(groupId), String.valueOf(globalUserId)});
		closeDBConnection();
	}

	/**
	 * Formats the current time as yyyy-MM-dd HH:mm:ss in the device's default time zone. This is
	 * the text form SQLite's datetime() produces, so values written here sort and compare with the
	 * local-time column default.
	 */
	private String getCurrentLocalDateTimeForDB()
	{
		DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = new Date();
		return dateFormat.format(date);
	}
	
	/**
	 * Full refresh of server-side details for the row with local id localgrpId. It also stamps
	 * lastRefreshedTime with the current local time, which records when the group was last synced.
	 */
	public void updateGroupDetails(String localgrpId, String publicImgUrl, String groupDescr, 
			String createdDate, String createdBy, String groupName, String webUrl, int curtainCount)
	{
		ContentValues dbValues = new ContentValues();
		dbValues.put(Columns.CLOUD_IMAGE_URI, publicImgUrl);
		dbValues.put(Columns.GROUP_DESCR, groupDescr);
		dbValues.put(Columns.CREATED_DATE, createdDate);
		dbValues.put(Columns.CREATED_BY, createdBy);
		dbValues.put(Columns.GROUP_NAME, groupName);
		dbValues.put(Columns.WEB_URL, webUrl);
		dbValues.put(GroupTable.Columns.LAST_REFRESH_TIME_STAMP, getCurrentLocalDateTimeForDB());
		dbValues.put(GroupTable.Columns.CURTAIN_COUNT, curtainCount);
		getOpenDBConnection().update(TABLE_NAME, dbValues, Columns._ID + " = ?", new String[]{localgrpId});
		closeDBConnection();
	}
	
	/**
	 * Keyed by global id and changes only the name; it does not stamp lastRefreshedTime, unlike
	 * the two updateGroupDetails overloads.
	 */
	public void updateGroupName(String globalGroupId, String groupName)
	{
		ContentValues dbValues = new ContentValues();
		dbValues.put(Columns.GROUP_NAME, groupName);
		getOpenDBConnection().update(TABLE_NAME, dbValues, Columns.GLOBAL_GROUP_ID + " = ?", new String[]{globalGroupId});
		closeDBConnection();
	}

	/**
	 * The globalgrpId argument is stored in the public group id column, and setOperatedByUs and
	 * setOperatedByGroup later select on that column. The row is matched by local id, and the
	 * refresh timestamp is set to now.
	 */
	public void updatePublicGroupDetails(String localgrpId, String qrCode, String address, 
			String globalgrpId, String publicGroupCode, String webUrl, String storeCode, boolean isVerified, boolean operateByUs)
	{
		ContentValues dbValues = new ContentValues();
		dbValues.put(Columns.QR_CODE_CLOUD_URL, qrCode);
		dbValues.put(Columns.ADDRESS, address);
		dbValues.put(Columns.PUBLIC_GROUP_ID, globalgrpId);
		dbValues.put(Columns.PUBLIC_GROUP_CODE, publicGroupCode);
		dbValues.put(Columns.WEB_URL, webUrl);
		dbValues.put(GroupTable.Columns.IS_VERIFIED, isVerified ? 1 : 0);
		dbValues.put(GroupTable.Columns.OPERATED_BY_US, operateByUs ? 1 : 0);
		dbValues.put(Columns.STORE_CODE, storeCode);
		dbValues.put(GroupTable.Columns.LAST_REFRESH_TIME_STAMP, getCurrentLocalDateTimeForDB());
		getOpenDBConnection().update(TABLE_NAME, dbValues, Columns._ID + " = ?", new String[]{localgrpId});
		closeDBConnection();
	}

	/**
	 * Name-and-description overload keyed by local id. It also refreshes the lastRefreshedTime
	 * stamp.
	 */
	public void updateGroupDetails(String localgrpId, String grpName, String grpDesc)
	{
		ContentValues dbValues = new ContentValues();
		dbValues.put(Columns.GROUP_NAME, grpName);
		dbValues.put(Columns.GROUP_DESCR, grpDesc);
		dbValues.put(GroupTable.Columns.LAST_REFRESH_TIME_STAMP, getCurrentLocalDateTimeForDB());
		getOpenDBConnection().update(TABLE_NAME, dbValues, Columns._ID + " = ?", new String[]{localgrpId});
		closeDBConnection();
	}

	public void updateGroupQuota(String group_Id, int quota)
	{
		ContentValues dbValues = new ContentValues();
		dbValues.put(GroupTable.Columns.QUOTA, quota);
		getOpenDBConnection().update(TABLE_NAME, dbValues, Columns._ID + " = ?", new String[]{group_Id});
		closeDBConnection();
	}

	/**
	 * Despite the name, writes address, web URL, store code and the verified flag, but no GPS
	 * values; coordinates go through updateGroupLocationStatus.
	 */
	public void updateGroupLocation(String grpId, String address, String web_url, String storeCode, boolean isVerified)
	{
		ContentValues dbValues = new ContentValues();
		dbValues.put(Columns.ADDRESS, address);
		dbValues.put(Columns.WEB_URL, web_url);
		dbValues.put(Columns.STORE_CODE, storeCode);
		dbValues.put(GroupTable.Columns.IS_VERIFIED, isVerified ? 1 : 0);
		dbValues.put(GroupTable.Columns.LAST_REFRESH_TIME_STAMP, getCurrentLocalDateTimeForDB());
		getOpenDBConnection().update(TABLE_NAME, dbValues, Columns._ID + " = ?", new String[]{grpId});
		closeDBConnection();
	}

	/**
	 * Also overwrites the global id. An id already held by another row violates the UNIQUE
	 * constraint, and SQLiteDatabase.update raises SQLiteConstraintException.
	 */
	public void updateGroupImages(String group_Id, String globalGroupId, String imgPath, String thumbPath, String cloudImgPath)
	{
		ContentValues dbValues = new ContentValues();
		dbValues.put(GroupTable.Columns.IMAGE_URI, imgPath);
		dbValues.put(GroupTable.Columns.GLOBAL_GROUP_ID, globalGroupId);
		dbValues.put(GroupTable.Columns.THUMBNAIL_URI, thumbPath);
		dbValues.put(GroupTable.Columns.CLOUD_IMAGE_URI, cloudImgPath);
		getOpenDBConnection().update(TABLE_NAME, dbValues, Columns._ID + " = ?", new String[]{group_Id});
		closeDBConnection();
	}
	
	/**
	 * Sets only the local image path, leaving the thumbnail and cloud image as they are.
	 */
	public void updateGroupImageLocal(String group_Id, String imgPath)
	{
		ContentValues dbValues = new ContentValues();
		dbValues.put(GroupTable.Columns.IMAGE_URI, imgPath);
		getOpenDBConnection().update(TABLE_NAME, dbValues, Columns._ID + " = ?", new String[]{group_Id});
		closeDBConnection();
	}
	
	/**
	 * Sets the local image and thumbnail paths together, leaving the cloud image URI unchanged.
	 */
	public void updateGroupImageLocal(String group_Id, String imgPath, String thumbPath)
	{
		ContentValues dbValues = new ContentValues();
		dbValues.put(GroupTable.Columns.IMAGE_URI, imgPath);
		dbValues.put(GroupTable.Columns.THUMBNAIL_URI, thumbPath);
		getOpenDBConnection().update(TABLE_NAME, dbValues, Columns._ID + " = ?", new String[]{group_Id});
		closeDBConnection();
	}
	
	/**
	 * Stores the on-device QR code path; the cloud URL column is written separately by
	 * updatePublicGroupDetails.
	 */
	public void updateGroupQrcodeLocal(String group_Id, String qrcodePath)
	{
		ContentValues dbValues = new ContentValues();
		dbValues.put(GroupTable.Columns.QR_CODE_LOCAL_URL, qrcodePath);
		getOpenDBConnection().update(TABLE_NAME, dbValues, Columns._ID + " = ?", new String[]{group_Id});
		closeDBConnection();
	}
	
	/**
	 * Closing sets status to 0 and keeps the row, whereas deleteGroup removes it. New rows start
	 * with status 1 from the table default.
	 */
	public void closeGroup(int group_Id)
	{
		ContentValues dbValues = new ContentValues();
		dbValues.put(GroupTable.Columns.STATUS, 0);
		getOpenDBConnection().update(TABLE_NAME, dbValues, Columns._ID + " = ?", new String[]{String.valueOf(group_Id)});
		closeDBConnection();
	}

	/**
	 * Removes only the groups row with this local id; rows in GroupMember keyed by this group id
	 * are not touched here.
	 */
	public void deleteGroup(String grpId)
	{
		getOpenDBConnection().delete(TABLE_NAME, GroupTable.Columns._ID + " = ?", new String[]{grpId});
		closeDBConnection();
	}
	
	/**
	 * Adds the two operated-by columns to a table created without them. SQLite rejects ADD COLUMN
	 * for a column that already exists, so calling this on a current table throws. If the first
	 * statement fails, the second is not run. The finally block closes the connection either way.
	 */
	public void addOperatedByColumns()
	{
		try
		{
			String s = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + Columns.OPERATED_BY_PUB_ID + " VARCHAR";
			getOpenDBConnection().execSQL(s);
			
			s = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + Columns.OPERATED_BY_NAME + " VARCHAR";
			getOpenDBConnection().execSQL(s);
		}
		finally
		{
			closeDBConnection();
		}
	}
}
