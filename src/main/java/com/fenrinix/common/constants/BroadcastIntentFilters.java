/*
 * Holds the Android broadcast action strings for connectivity and Wi-Fi state changes.
 */
package com.fenrinix.common.constants;

public class BroadcastIntentFilters {

    public static String CONNECTIVITY_CHANGE = "android.net.conn.CONNECTIVITY_CHANGE";
    public static String WIFI_CHANGE = "android.net.wifi.WIFI_STATE_CHANGED";

}
