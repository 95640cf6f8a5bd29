/*
 * Stores location profiles in one SQLite table and maps rows to and from LocationProfile objects.
 * Inserts go through insertLocationProfile, which refuses a second HOME profile and stores every
 * row as inactive. It then calls setAsActiveProfile when the incoming profile is active, which
 * marks the row active and clears the flag on other rows of its type. All reads go through
 * fetchGPSProfiles, which builds SQL from a shared base SELECT plus an optional WHERE clause and
 * converts each cursor row. Methods that touch the database get a connection from the base class
 * and call closeDBConnection when done.
 */
package com.fenrinix.db.tables;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.fenrinix.common.constants.LocalProfileType;
import com.fenrinix.common.constants.UserLocationType;
import com.fenrinix.common.pojos.LocationProfile;
import com.fenrinix.common.util.Util;

import java.util.LinkedList;
import java.util.List;

public class LocationProfilesTable extends BaseDBTable {

	/**
	 * Log tag for the errors fetchGPSProfiles reports; holds the fully qualified class name.
	 */
	private final String TAG = LocationProfilesTable.class.getName();

	public static final String TABLE_NAME = "location_profiles";
	/**
	 * The UNIQUE constraint on globalProfileId is what makes the CONFLICT_REPLACE insert in
	 * insertLocationProfile replace an existing row with the same global profile id instead of
	 * failing. IF NOT EXISTS means running this statement against an existing table changes
	 * nothing.
	 */
	public static final String CREATE_LOCATION_PROFILES_TABLE = " CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
			 + Columns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
			 + Columns.GLOBAL_USER_ID + " INTEGER NOT NULL, "
			 + Columns.GPS_GLOBAL_PROFILE_ID + " VARCHAR NOT NULL, "
			 + Columns.GPS_LONG + " REAL NOT NULL, "
			 + Columns.GPS_LAT + " REAL NOT NULL, "
			 + Columns.CITY_ID + " VARCHAR, "
			 + Columns.LOC_ADDR + " VARCHAR, "
			 + Columns.LOCALITY + " VARCHAR, "
			 + Columns.DISPLAY_NAME + " VARCHAR NOT NULL, "
			 + Columns.IS_ACTIVE + " INTEGER DEFAULT 1, "   //also, only one should have 1 for a particular local profile type.
			 + Columns.CREATED_ON_UTC + " TIMESTAMP, "
			 + Columns.CLOUD_IMAGE_URL + " VARCHAR, "
			 + Columns.LOCAL_IMAGE_URL + " VARCHAR, "
			 + Columns.LOCAL_THUMB_URL + " VARCHAR, "
			 + Columns.PROF_VER_ID + " VARCHAR, "
			 + Columns.STAR_RATING + " INTEGER, "
			 + Columns.QUOTA_BAL + " INTEGER, "
			 + Columns.LOCAL_PROF_TYPE + " INTEGER NOT NULL, " //LocalProfileType LOCATION_TYPE local value
			 + Columns.USER_LOC_TYPE + " INTEGER NOT NULL, " //UserLocationType
			 + Columns.STATE_CODE + " VARCHAR, "
			 + Columns.STATE + " VARCHAR, "
			 + " UNIQUE (" + Columns.GPS_GLOBAL_PROFILE_ID + "));";


	/**
	 * Column names shared by the CREATE statement, the ContentValues keys and the cursor lookups.
	 * Renaming a constant changes all three at once, so a table already created on a device would
	 * no longer match.
	 */
	public class Columns {
		public static final String _ID = "_id";
		public static final String GLOBAL_USER_ID = "globalUserId";
		public static final String GPS_GLOBAL_PROFILE_ID = "globalProfileId";
		public static final String GPS_LONG = "gpsLong";
		public static final String GPS_LAT = "gpsLat";
		public static final String CITY_ID = "cityId";
		public static final String LOC_ADDR = "locAddress";
		public static final String LOCALITY = "locality";
		public static final String DISPLAY_NAME = "displayName";
		public static final String IS_ACTIVE = "isActive";
		public static final String CREATED_ON_UTC = "createdOn";
		public static final String CLOUD_IMAGE_URL = "cloudUrl";
		public static final String LOCAL_IMAGE_URL = "localImageUrl";
		public static final String LOCAL_THUMB_URL = "localThumbnailUrl";
		public static final String PROF_VER_ID = "profVerId";
		public static final String STAR_RATING = "starRating";
		public static final String QUOTA_BAL = "quotaBal";
		public static final String LOCAL_PROF_TYPE = "localProfType";
		public static final String USER_LOC_TYPE = "userlocType";
		public static final String STATE_CODE = "stateCode";
		public static final String STATE = "state";
	}

	public LocationProfilesTable(Context ctx) {
		super(ctx);
	}

	/**
	 * Returns the new row's _id, or -1 when a HOME profile is already stored. Throws
	 * IllegalArgumentException when userLocationType is null. locationType must also be set,
	 * because its type value is read without a check. Example: a non-HOME profile whose
	 * globalProfileId is already stored causes REPLACE to delete the old row and insert a new one.
	 * Since _id is not supplied, the new row gets a fresh AUTOINCREMENT id, so any reference to
	 * the old _id no longer matches.
	 */
	public int insertLocationProfile(LocationProfile locProfile) {
		int rowId;
		if(locProfile.userLocationType == null)
			throw new IllegalArgumentException("userLocationType argument is missing");

		// The HOME check runs its own query through fetchGPSProfiles, which opens and closes a
		// connection, before the insert opens another.
		if (locProfile.userLocationType == UserLocationType.HOME) {
			LocationProfile homeLocProfile = getHomeUserLocationProfile();
			if(homeLocProfile != null) { //if the HOME UserLocationType already exists, then don't insert again.
				return -1;
			}
		}

		ContentValues cv = new ContentValues();

		// create a new map of values, where column names are the keys

		cv.put(Columns.GLOBAL_USER_ID, locProfile.getGlobalUserId());
		cv.put(Columns.GPS_GLOBAL_PROFILE_ID, locProfile.gpsGlobalProfileId);
		cv.put(Columns.GPS_LONG, locProfile.getGpsLong());
		cv.put(Columns.GPS_LAT, locProfile.getGpsLat());
		cv.put(Columns.CITY_ID, locProfile.cityId);
		cv.put(Columns.LOC_ADDR, locProfile.locationAddress);
		cv.put(Columns.LOCALITY, locProfile.locality);
		cv.put(Columns.DISPLAY_NAME, locProfile.displayName);
		// Storing 0 also means a replaced row loses its previous active state unless the incoming
		// profile is itself active.
		cv.put(Columns.IS_ACTIVE, 0); //set afterwards via setAsActiveProfile() if the profile is active
		cv.put(Columns.CREATED_ON_UTC, locProfile.getCreatedOnUTC());
		cv.put(Columns.CLOUD_IMAGE_URL, locProfile.cloudImageUrl);
		cv.put(Columns.LOCAL_IMAGE_URL, locProfile.localImageUrl);
		cv.put(Columns.LOCAL_THUMB_URL, locProfile.localThumbUrl);
		cv.put(Columns.PROF_VER_ID, locProfile.profileVersionId);
		cv.put(Columns.STAR_RATING, locProfile.getStarRating());
		cv.put(Columns.QUOTA_BAL, locProfile.getQuotaBalance());
		cv.put(Columns.LOCAL_PROF_TYPE, locProfile.locationType.getTypeValue());
		cv.put(Columns.USER_LOC_TYPE, locProfile.userLocationType.getTypeValue());
		cv.put(Columns.STATE_CODE, locProfile.stateCode);
		cv.put(Columns.STATE, locProfile.stateName);

		// insert the row.
		// note: inserting with onConflict parameter set to CONFLICT_REPLACE wipes the old row if there is a conflict (when "globalProfileId" is unique)
		rowId = Util.safeLongToInt(getOpenDBConnection().insertWithOnConflict(TABLE_NAME, Columns.GPS_GLOBAL_PROFILE_ID, cv, SQLiteDatabase.CONFLICT_REPLACE));
		closeDBConnection();

		// Activation must follow the insert, because setAsActiveProfile targets the row by the _id
		// the insert returned. If insertWithOnConflict reported -1, the first update matches no
		// row.
		if(locProfile.getActive())
			setAsActiveProfile(rowId, locProfile.locationType);

		return rowId;
	}

	/**
	 * Overwrites only the quota balance of the row with this _id. An id that matches no row
	 * updates nothing and raises no error.
	 */
	public void updateQuotaBalance(int locProfileId, int quota) {
		ContentValues cv = new ContentValues();

		// create a new map of values, where column names are the keys

		cv.put(Columns.QUOTA_BAL, quota);
		getOpenDBConnection().update(TABLE_NAME, cv, Columns._ID + " = ?", new String[]{String.valueOf(locProfileId)} );
		closeDBConnection();
	}

	/**
	 * Deletes by local _id. An id that matches nothing leaves the table unchanged.
	 */
	public void deleteProfile(int id) {
		getOpenDBConnection().delete(TABLE_NAME, Columns._ID + " = ?", new String[]{String.valueOf(id)});
		closeDBConnection();
	}

	/**
	 * Runs two updates in order. The first sets isActive to 1 on the chosen row. The second sets 0
	 * on rows whose localProfType matches the given type argument, leaving out this id. That
	 * exclusion is what keeps the second update from undoing the first.
	 */
	public void setAsActiveProfile(int id, LocalProfileType profileType) {
		//First set this as an active profile
		ContentValues cv = new ContentValues(); // create a new map of values, where column names are the keys
		cv.put(Columns.IS_ACTIVE, 1);
		getOpenDBConnection().update(TABLE_NAME, cv, Columns._ID + " = ?", new String[]{String.valueOf(id)} );

		//Now, make all other profiles' is_active == 0
		cv.clear();
		cv.put(Columns.IS_ACTIVE, 0);

		getOpenDBConnection().update(TABLE_NAME, cv, Columns.LOCAL_PROF_TYPE + " = ? and " + Columns._ID + " != ?",
				new String[]{profileType.toString(), String.valueOf(id)});
		closeDBConnection();
	}

	/**
	 * Runs fetchQuery as-is when it is non-empty. Otherwise it runs the base SELECT, adding "
	 * WHERE " + whereClause when a clause is given. Clauses are concatenated into raw SQL with no
	 * bind arguments, so callers embed literal values. The list is created up front, so an empty
	 * list rather than null comes back when nothing matches.
	 */
	private LinkedList<LocationProfile> fetchGPSProfiles(String whereClause, String fetchQuery) {
		LinkedList<LocationProfile> locationProfilesList = new LinkedList<LocationProfile>();
		try {

			String finalQuery;

			if((fetchQuery == null || fetchQuery.isEmpty())) {
				if (TextUtils.isEmpty(whereClause))
					finalQuery = baseFetchGPSProfilesQuery;
				else
					finalQuery = baseFetchGPSProfilesQuery + " WHERE " + whereClause;
			} else {
				finalQuery = fetchQuery;
			}

			Cursor cursor = getOpenDBConnection().rawQuery(finalQuery, null);
			while (cursor.moveToNext()) {
				// A row that fails to convert is logged and skipped, so the list can hold fewer
				// profiles than the cursor had rows.
				try {
					// Only columns in the base SELECT can be read here: createdOn is selected but
					// not copied to the profile, and quotaBal is not selected, so fetched profiles
					// do not carry it.
					LocationProfile locProfile = new LocationProfile();
					locProfile.setLocalGPSMemberProfileId(cursor.getInt(cursor.getColumnIndexOrThrow(Columns._ID)));
					locProfile.setGlobalUserId(cursor.getLong(cursor.getColumnIndexOrThrow(Columns.GLOBAL_USER_ID)));
					locProfile.gpsGlobalProfileId = cursor.getString(cursor.getColumnIndexOrThrow(Columns.GPS_GLOBAL_PROFILE_ID));
					locProfile.setGpsLong(cursor.getDouble(cursor.getColumnIndexOrThrow(Columns.GPS_LONG)));
					locProfile.setGpsLat(cursor.getDouble(cursor.getColumnIndexOrThrow(Columns.GPS_LAT)));
					locProfile.cityId = cursor.getString(cursor.getColumnIndexOrThrow(Columns.CITY_ID));
					locProfile.locationAddress = cursor.getString(cursor.getColumnIndexOrThrow(Columns.LOC_ADDR));
					locProfile.locality = cursor.getString(cursor.getColumnIndexOrThrow(Columns.LOCALITY));
					locProfile.displayName = cursor.getString(cursor.getColumnIndexOrThrow(Columns.DISPLAY_NAME));
					locProfile.setActive(cursor.getInt(cursor.getColumnIndexOrThrow(Columns.IS_ACTIVE)) > 0); //anything > 0 is true
					locProfile.cloudImageUrl = cursor.getString(cursor.getColumnIndexOrThrow(Columns.CLOUD_IMAGE_URL));
					locProfile.localImageUrl = cursor.getString(cursor.getColumnIndexOrThrow(Columns.LOCAL_IMAGE_URL));
					locProfile.localThumbUrl = cursor.getString(cursor.getColumnIndexOrThrow(Columns.LOCAL_THUMB_URL));
					locProfile.profileVersionId = cursor.getString(cursor.getColumnIndexOrThrow(Columns.PROF_VER_ID));
					locProfile.setStarRating(cursor.getInt(cursor.getColumnIndexOrThrow(Columns.STAR_RATING)));
					// Both type columns hold integer type values, and the enum lookup methods map
					// them back to constants.
					locProfile.locationType = LocalProfileType.getLocationType(cursor.getInt(cursor.getColumnIndexOrThrow(Columns.LOCAL_PROF_TYPE)));
					locProfile.userLocationType = UserLocationType.getLocationType(cursor.getInt(cursor.getColumnIndexOrThrow(Columns.USER_LOC_TYPE)));
					locProfile.stateCode = cursor.getString(cursor.getColumnIndexOrThrow(Columns.STATE_CODE));
					locProfile.stateName = cursor.getString(cursor.getColumnIndexOrThrow(Columns.STATE));

					locationProfilesList.add(locProfile);
				} catch (Exception eInner) {
					android.util.Log.e(TAG, "fetchGPSProfiles()->", eInner);
                    eInner.printStackTrace();
				}
			}
			if (cursor != null) {
				cursor.close();
			}
			closeDBConnection();
		} catch (Exception e){
			android.util.Log.e(TAG, "fetchGPSProfiles()->", e);
		}

		return locationProfilesList;
	}

	public enum ProfileFilterType {
		GPS, CITY, BOTH
	}

	/**
	 * Only GPS adds a filter on localProfType. CITY and BOTH leave the clause empty, so
	 * fetchGPSProfiles returns every stored profile. Example: with one GPS row and one city row
	 * stored, GPS yields one profile while CITY and BOTH each yield two.
	 */
	public List<LocationProfile> getMyGPSProfiles(ProfileFilterType profileFilterType) {
		String whereClause = "";
		if(profileFilterType == ProfileFilterType.GPS)
			whereClause = Columns.LOCAL_PROF_TYPE + " = " +	LocalProfileType.GPS.getTypeValue();
		LinkedList<LocationProfile> profiles = fetchGPSProfiles(whereClause, null);
		return profiles;
	}

	/**
	 * Built once during class initialization. The builder uses only compile-time constant names,
	 * so the result does not depend on the order of static fields.
	 */
	private static final String baseFetchGPSProfilesQuery = getBaseGPSProfilesQuery();

	/**
	 * Qualifies each column with the table name, which matches the qualified names in the where
	 * clauses built by getActiveLocationProfile and getHomeUserLocationProfile.
	 */
	private static String getBaseGPSProfilesQuery() {
		String Q;
		Q = "Select " 	+ TABLE_NAME + "." + Columns._ID + ", " + TABLE_NAME + "." + Columns.GLOBAL_USER_ID + ", " + TABLE_NAME + "." + Columns.GPS_GLOBAL_PROFILE_ID + ", " + TABLE_NAME + "." + Columns.GPS_LONG
				+", " + TABLE_NAME + "." + Columns.GPS_LAT+", " + TABLE_NAME + "." + Columns.CITY_ID + ", " + TABLE_NAME + "." + Columns.LOC_ADDR + ", " + TABLE_NAME + "." + Columns.LOCALITY+", " + TABLE_NAME + "."
				+ Columns.DISPLAY_NAME + ", " + TABLE_NAME + "." + Columns.IS_ACTIVE + ", " + TABLE_NAME + "." + Columns.CREATED_ON_UTC+", " + TABLE_NAME + "." + Columns.CLOUD_IMAGE_URL +", " + TABLE_NAME + "."
				+ Columns.LOCAL_IMAGE_URL +", " + TABLE_NAME + "." + Columns.LOCAL_THUMB_URL+", " + TABLE_NAME + "." + Columns.PROF_VER_ID+", " + TABLE_NAME + "." + Columns.STAR_RATING + ", " + TABLE_NAME + "."
				+ Columns.LOCAL_PROF_TYPE + ", " + TABLE_NAME + "." + Columns.USER_LOC_TYPE + ", " + TABLE_NAME + "." + Columns.STATE_CODE + ", " + TABLE_NAME + "." + Columns.STATE
				+" from location_profiles";

		return Q;
	}

	/**
	 * Running this against an existing table changes nothing because of IF NOT EXISTS.
	 */
	public void createTableOneTimeQuery() {
		getOpenDBConnection().execSQL(CREATE_LOCATION_PROFILES_TABLE);
		closeDBConnection();
	}

	/**
	 * Filters on both the profile type value and isActive = 1, and returns null when no row
	 * matches. With no ORDER BY, "last" means last in whatever order SQLite returns the rows.
	 */
	public LocationProfile getActiveLocationProfile(LocalProfileType localProfileType) {

		List<LocationProfile> activeUserProfileOfType = fetchGPSProfiles(TABLE_NAME + "." + Columns.LOCAL_PROF_TYPE + " = " + localProfileType.getTypeValue() +
                 " and "+ TABLE_NAME +"."+Columns.IS_ACTIVE+" = " +1, null);
		if(activeUserProfileOfType != null && activeUserProfileOfType.size() > 0)
			return activeUserProfileOfType.get(activeUserProfileOfType.size() - 1); //if there are > 1 profiles, choose the last one
		else
			return null;
	}

	/**
	 * Matches on userlocType regardless of the active flag and returns the first row, or null when
	 * there is none. insertLocationProfile relies on this lookup to refuse a second HOME insert.
	 */
	public LocationProfile getHomeUserLocationProfile() {
		List<LocationProfile> activeUserProfileOfType = fetchGPSProfiles(TABLE_NAME + "." + Columns.USER_LOC_TYPE + " = " + UserLocationType.HOME.getTypeValue(), null);
		if(activeUserProfileOfType != null && activeUserProfileOfType.size() > 0)
			return activeUserProfileOfType.get(0); //there will always be only one HOME profile...
		else
			return null;
	}

	/**
	 * Adds the state column with an empty-string default. SQLite rejects ADD COLUMN for a column
	 * the table already has, so this succeeds only against a table without it.
	 */
	public void createOneTimeExecAddColumnLocType() {
		getOpenDBConnection().execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + Columns.STATE+" VARCHAR DEFAULT ''");
		closeDBConnection();
	}

    /**
     * Removes every row but keeps the table. Because of AUTOINCREMENT, SQLite keeps its id
     * counter, so later inserts do not reuse old _id values.
     */
    public void clearLocationsForTest() {
        getOpenDBConnection().execSQL("delete from " + TABLE_NAME);
        closeDBConnection();
    }

}
