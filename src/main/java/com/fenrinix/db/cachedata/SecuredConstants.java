/*
 * Holds one process-wide map of configuration strings mirrored to AlltimeConfigTable. initInstance
 * must run first to load the table's rows into the map, and until then reads see an empty map.
 * Writes and removals update both the map and the table, while get and getReadOnly read only the
 * map.
 */
package com.fenrinix.db.cachedata;

import android.content.Context;
import android.text.TextUtils;

import com.fenrinix.db.tables.AlltimeConfigTable;

import java.util.Hashtable;
import java.util.concurrent.ConcurrentHashMap;

public class SecuredConstants {

    private ConcurrentHashMap configs = new ConcurrentHashMap();

    private SecuredConstants() {
    }

    private void init(Context context) {
        configs = new AlltimeConfigTable(context).getAllConfigurations();
    }

    /**
     * A null or empty value returns at once, touching neither table nor map, so a key cannot be
     * cleared here; removeKey does that.
     */
    public void setNonEmpty(Context context, String ordinal, String value) {
        if (TextUtils.isEmpty(value)) {
            return;
        }

        new AlltimeConfigTable(context).insert(ordinal, value);

        if (TextUtils.isEmpty(value))
            configs.remove(ordinal);
        else
            configs.put(ordinal, value);

    }

    public String get(Context context, String ordinal) {
        return (String) configs.get(ordinal);
    }

    public void put(Context context, Hashtable<String, String> allKeysValues) {

        configs.putAll(allKeysValues);
        new AlltimeConfigTable(context).insert(allKeysValues);
    }

    /**
     * Static lookup that needs no Context; returns null for an absent key.
     */
    public static String getReadOnly(String ordinal) {
        if (getInstance().configs.containsKey(ordinal)) {
            return (String) getInstance().configs.get(ordinal);
        }
        return null;
    }

    public void removeKey(Context context, String ordinal) {
        configs.remove(ordinal);
        new AlltimeConfigTable(context).deleteKey(ordinal);
    }


    private static class BillPughSingleton {

        private static final SecuredConstants INSTANCE = new SecuredConstants();
    }

    /**
     * Replaces the whole map with the table's contents, dropping entries cached before this call.
     */
    public static void initInstance(Context context) {
        BillPughSingleton.INSTANCE.init(context);
    }

    public static SecuredConstants getInstance() {
        return BillPughSingleton.INSTANCE;
    }
}
