/*
 * Stores string key/value settings in an SQLite table whose key column is unique, so writes use
 * insertWithOnConflict with CONFLICT_REPLACE and overwrite an existing key instead of adding a
 * second row. Each public method gets its connection from getOpenDBConnection, which reopens the
 * database if an earlier call closed it. It does its work and then calls closeDBConnection, so
 * callers need no open/close order of their own. Values are read either one key at a time or as a
 * map of every row.
 */
package com.fenrinix.db.tables;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.concurrent.ConcurrentHashMap;

public class AlltimeConfigTable extends BaseDBTable {


    public static final String TABLE_NAME = "alltime_config";

    private final String TAG = AlltimeConfigTable.class.getName();



    /**
     * The UNIQUE(key) constraint is what turns CONFLICT_REPLACE into an upsert: a clashing row is
     * deleted and a new one inserted, so it gets a fresh _id from AUTOINCREMENT.
     */
    public static final String CREATE_CONFIG_TABLE = " CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
            + Columns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + Columns.KEY + " VARCHAR, "
            + Columns.VALUE + " VARCHAR, "
            + " UNIQUE (" + Columns.KEY + "));";

    public class Columns {

        public static final String _ID = "_id";
        public static final String KEY = "key";
        public static final String VALUE = "value";
    }

    public AlltimeConfigTable(Context context) {
        super(context);
    }

    /**
     * @param key   Unique key
     * @param value value of the key
     * @return primary key of inserted row
     */
    public long insert(String key, String value) {

        long row;
        ContentValues contactUUIDContentValues = new ContentValues();

        contactUUIDContentValues.put(Columns.KEY, key);
        contactUUIDContentValues.put(Columns.VALUE, value);

        SQLiteDatabase database = getOpenDBConnection();

        // Returns the new rowid, or -1 on failure; inserting ("k","b") over an existing ("k","a")
        // leaves one row holding "b".
        row = database.insertWithOnConflict(
                AlltimeConfigTable.TABLE_NAME, null,
                contactUUIDContentValues,
                SQLiteDatabase.CONFLICT_REPLACE);

        closeDBConnection();

        return row;
    }

    /**
     * @param alltimeConfigObjects Hashtable<String,String>
     */
    public void insert(Hashtable<String, String> alltimeConfigObjects) {

        // One connection serves the whole loop and is closed only after the last pair; a Hashtable
        // holds no null keys or values, so every written row has both columns set.
        SQLiteDatabase database = getOpenDBConnection();

        Enumeration<String> keys = alltimeConfigObjects.keys();

        while (keys.hasMoreElements()) {

            String key = keys.nextElement();
            String value = alltimeConfigObjects.get(key);


            ContentValues contactUUIDContentValues = new ContentValues();

            contactUUIDContentValues.put(Columns.KEY, key);
            contactUUIDContentValues.put(Columns.VALUE, value);

            database.insertWithOnConflict(
                    AlltimeConfigTable.TABLE_NAME, null,
                    contactUUIDContentValues,
                    SQLiteDatabase.CONFLICT_REPLACE);


        }

        closeDBConnection();
    }

    public String getAlltimeConfigValue(String key) {

        String returnValue = null;
        SQLiteDatabase database = getOpenDBConnection();

        Cursor cursor = database.rawQuery("SELECT " + Columns.VALUE + " from " + AlltimeConfigTable.TABLE_NAME + " where " +
                Columns.KEY + " = ?", new String[]{key});

        // The loop overwrites returnValue on each row, so the last match wins; the unique key
        // allows at most one, and an absent key leaves null.
        if (cursor.moveToFirst()) {
            do {
                returnValue = cursor.getString(cursor.getColumnIndex(Columns.VALUE));
            } while (cursor.moveToNext());
        }

        if (cursor != null) {
            cursor.close();
        }
        this.closeDBConnection();

        return returnValue;
    }

    public ConcurrentHashMap<String, String> getAllConfigurations() {

        ConcurrentHashMap<String, String> allConfigurations = new ConcurrentHashMap<String, String>();
        try {
            //fetch data
            final String query = "select key, value from " + TABLE_NAME;
            SQLiteDatabase database = getOpenDBConnection();
            Cursor cursor = database.rawQuery(query, null);

            // A row with a null key or value makes ConcurrentHashMap.put throw; the inner catch
            // logs it and skips only that row, while the outer catch returns whatever was
            // collected, possibly an empty map.
            while (cursor.moveToNext()) {
                try {
                    String key = cursor.getString(0);
                    String value = cursor.getString(1);
                    allConfigurations.put(key, value);
                } catch (Exception e) {
                    Log.e(TAG, "getAllConfigurations()->", e);
                    e.printStackTrace();
                }
            }
            if (cursor != null) {
                cursor.close();
            }
            closeDBConnection();
        } catch (Exception e) {
            Log.e(TAG, "fetchChatData()->", e);
        }
        return allConfigurations;
    }

    public void deleteKey(String key) {
        getOpenDBConnection().delete(TABLE_NAME, Columns.KEY + " = ?", new String[]{key});
        closeDBConnection();
    }

    public void reset() {
        // Empties the table but keeps it; a plain delete does not reset the AUTOINCREMENT counter.
        getOpenDBConnection().execSQL("delete from " + TABLE_NAME);
        closeDBConnection();
    }

    //This method is used only to do one time execution if required ,such as to
    // delete any value for key
    public void oneTimeExec() {
        // Matches on _id rather than key, so it removes whichever row currently holds that id, if
        // any.
        getOpenDBConnection().execSQL("delete from " + TABLE_NAME + " where " + Columns._ID + " = 1231");
        closeDBConnection();
    }



}
