/*
 * Remembers reference strings in the "uniqref" table so each value is seen as new only once:
 * checkUniqRefExists looks the value up and stores it when absent. It returns true for any value
 * already stored.
 */
package com.fenrinix.db.tables;

import android.content.ContentValues;
import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

public class UniqRefTable extends BaseDBTable {

    public static final String TABLE_NAME = "uniqref";

    public static final String UNIQREF_TABLE_CREATE = " CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
            + Columns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + Columns.UNIQ_REF_VAL + " VARCHAR NOT NULL, "
            + "" + " UNIQUE ("
            + Columns.UNIQ_REF_VAL + ")"
            + ");";

    public class Columns {
        public static final String _ID = "_id";
        public static final String UNIQ_REF_VAL = "uniqRefId";
    }

    public UniqRefTable(Context context) {
        super(context);
    }

    /**
     * The value is quoted by sqlEscapeString before being placed in the query. First call with
     * "abc" stores it and returns false; a later call returns true.
     */
    public boolean checkUniqRefExists(String uniqRefId) {
        String uniqId = getValueFromRawQuery("SELECT " + Columns._ID + " FROM " + TABLE_NAME + " WHERE "
                + Columns.UNIQ_REF_VAL + " = " + DatabaseUtils.sqlEscapeString(String.valueOf(uniqRefId)));
        // A null or empty result from getValueFromRawQuery means no row was found.
        boolean exists = !TextUtils.isEmpty(uniqId);

        // Insert only if unique ref id does not exist
        if (!exists) {
            insertUniqRef(uniqRefId);
        }

        return exists;
    }

    private void insertUniqRef(String uniqRefId) {
        ContentValues values = new ContentValues();
        values.put(Columns.UNIQ_REF_VAL, uniqRefId);
        // CONFLICT_REPLACE makes an already-stored value replace its row under a new _id instead
        // of throwing.
        getOpenDBConnection().insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        closeDBConnection();
    }
}
