/*
 * Read-only ContentProvider over the groups table of the DBHelper database. onCreate opens a
 * writable handle and reports failure if it is read-only. query dispatches on three URI patterns:
 * all groups, one group by numeric id, or groups whose groupName is among the selectionArgs.
 * insert, update and delete always throw, and getType answers only the first two patterns.
 */
package com.fenrinix.db.contentprovider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.util.Log;

import com.fenrinix.db.helper.DBHelper;

public class GroupsProvider extends ContentProvider {
	
	private SQLiteDatabase db;
	
	static final String PROVIDER_NAME = "com.fenrinix.db.groups";
	static final String _ID = "id";

	static final int GROUPS = 1;
	static final int GROUPS_ID = 2;
	static final int GROUP_SELECTION = 3;

	/**
	 * Maps "groups", "groups/#" and "FILTER/#" to the three codes; anything else yields NO_MATCH.
	 */
	public static final UriMatcher uriMatcher;
	static{
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		uriMatcher.addURI(PROVIDER_NAME, "groups", GROUPS);
		uriMatcher.addURI(PROVIDER_NAME, "groups/#", GROUPS_ID);
		uriMatcher.addURI(PROVIDER_NAME, "FILTER/#", GROUP_SELECTION);
	}	
	
	@Override
	public boolean onCreate() {
		DBHelper dbHelper = new DBHelper(getContext());
		db = dbHelper.getWritableDatabase();
		boolean ret = db != null;

		// A read-only handle is closed and nulled so onCreate returns false.
		if (db != null && db.isReadOnly()) {
			db.close();
			db = null;
			ret = false;
		}
		return ret;
	}
	
	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables("groups");
		Cursor c = null;
		switch (uriMatcher.match(uri)) {
		case GROUPS:
			c = qb.query(db,	projection,	selection,
					selectionArgs,null, null, sortOrder);
			break;
		case GROUPS_ID:
			// The # pattern admits only digits, so the last segment is a number when it reaches
			// the WHERE clause.
			qb.appendWhere( _ID + " = " + uri.getLastPathSegment());
			c = qb.query(db,	projection,	selection,
					selectionArgs,null, null, sortOrder);
			break;
		// Ignores projection, selection and sortOrder; selectionArgs supplies the group names and
		// needs at least one entry, since makePlaceholders throws on zero.
		case GROUP_SELECTION:
			qb.setTables("groups");
			String ids = makePlaceholders(selectionArgs.length);
			String sqlSelect = "Select * from groups WHERE groupName IN ("+ids+")";
			Log.e("Group Query", ">>>>>>" + sqlSelect);
			c = db.rawQuery(sqlSelect, selectionArgs);
			break;

		default:
			throw new IllegalArgumentException("Invalid URI: " + uri);
		}
		return c;
	}
	
	@Override
	public String getType(Uri uri) {
		
		// The FILTER pattern falls to the default and throws.
		switch (uriMatcher.match(uri)){
		case GROUPS:
			return "vnd.android.cursor.dir/fenrinix.db.databases/groups";
		case GROUPS_ID:
			return "vnd.android.cursor.item/fenrinix/db/databases/groups";
		default: 
			throw new IllegalArgumentException("Invalid URI: " + uri);
		}

	}
	
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		throw new SQLException("Error inserting into table: groups");
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new IllegalArgumentException("Invalid URI: " + uri);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		throw new IllegalArgumentException("Invalid URI: " + uri);
	}
	
	/**
	 * Builds one "?" per argument, e.g. 3 gives "?,?,?", whose length 5 matches the 2*3-1
	 * capacity.
	 */
	String makePlaceholders(int len) {
	    if (len < 1) {
	        // It will lead to an invalid query anyway ..
	        throw new RuntimeException("No placeholders");
	    } else {
	        StringBuilder sb = new StringBuilder(len * 2 - 1);
	        sb.append("?");
	        for (int i = 1; i < len; i++) {
	            sb.append(",?");
	        }
	        return sb.toString();
	    }
	}
}
