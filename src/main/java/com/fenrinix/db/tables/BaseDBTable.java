package com.fenrinix.db.tables;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.fenrinix.db.helper.DBHelper;

import java.util.List;

/**
 * Base for table classes. Subclasses fetch the database through getOpenDBConnection and close it
 * after each operation.
 */
public class BaseDBTable {

    private final String TAG = BaseDBTable.class.getName();
    private DBHelper dbHelper = null;
    protected Context context;
    private SQLiteDatabase database;

    protected BaseDBTable(Context context) {
        this.context = context;
        // Each table instance has its own helper, so closing one instance's connection does not
        // close another's.
        this.dbHelper = new DBHelper(this.context);
        this.database = dbHelper.getWritableDatabase();

    }

    /**
     * get connection of sql lite db
     *
     * @return {@link SQLiteDatabase}
     */
    protected synchronized SQLiteDatabase getOpenDBConnection() {

        // Reopens after an earlier closeDBConnection. Synchronized, so two callers on one instance
        // do not both reopen.
        if(!database.isOpen()) {
            this.database = dbHelper.getWritableDatabase();
        }
        return database;
    }

    /**
     * close connection is db connection is active
     */
    protected void closeDBConnection() {
        // Errors while closing are logged, never thrown.
        try {
            if (this.database != null && this.database.isOpen()) {
                this.database.close();
            }
        } catch (Exception e) {
            Log.e(TAG, "closeDBConnection() -> " + e);
        }
    }


    /**
     * Method to return the value for a first row of cursor for a column
     *
     * @param selectQuery : SelctQuery
     * @return Value for specified column name of the first row of cursor
     */
    protected String getValueForRawQuery(String selectQuery) {

        // Returns "" for no row, a NULL first column, or any exception. Callers cannot tell these
        // apart from a stored empty string.
        Cursor cursor = null;
        try {
            cursor = this.getOpenDBConnection().rawQuery(selectQuery, null);

            if (cursor.moveToFirst()) {
                if (cursor.isNull(0)) {
                    cursor.close();
                    return "";
                }

                String value = cursor.getString(0);
                cursor.close();
                return value;
            } else {
                try {
                    cursor.close();
                } catch (Exception ex) {
                    Log.e(TAG, ex.toString());
                }

                return "";
            }
        } catch (Exception e) {
            Log.e(TAG, "getValueForRawQuery() -> " + e);
            if (cursor != null) cursor.close();
        }

        return "";
    }

    protected String getValueFromRawQuery(String selectQuery) {
        return getValueForRawQuery(selectQuery);
    }


    /**
     * Joins ids into a comma separated list for an sql query
     *
     * @param ids
     * @return
     */
    protected String flattenIdsLong(List<Long> ids) {

        // Example: [1, 2, 3] gives "1, 2, 3". A null or empty list gives "".
        StringBuilder list = new StringBuilder();
        if (ids != null && ids.size() > 0) {
            for (Long id : ids) {
                if (list.length() > 0) list.append(", ").append(id);
                else list.append(id);
            }
        }
        return list.toString();
    }



    protected Context getContext() {
        return context;
    }

    protected String flattenIdsString(List<String> ids, boolean quoted) {

        StringBuilder list = new StringBuilder();
        if (ids != null && ids.size() > 0) {
            for (String id : ids) {
                // With quoted set, ["a", "b"] gives "'a', 'b'".
                if (quoted) id = "'" + id + "'";
                if (list.length() > 0) list.append(", ").append(id);
                else list.append(id);
            }
        }
        return list.toString();
    }
}
