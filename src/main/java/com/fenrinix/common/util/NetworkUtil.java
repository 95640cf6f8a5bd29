/*
 * Answers whether the device has a usable active network. Every public method goes through
 * isNetworkAvailable. From API 29 it checks the active network's transports: cellular, Wi-Fi or
 * Ethernet counts. Below 29 it uses the older NetworkInfo connected-or-connecting state. The
 * result is then mapped to an int code or a one-letter string.
 */
package com.fenrinix.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;

public class NetworkUtil {

    /**
     * Log tag used by isNetworkAvailable.
     */
    public static String TAG = "NetworkUtil";
    /**
     * DEFINE CONSTANTS FOR NETWORK STATUS
     */
    public static int TYPE_WIFI = 1;
    public static int TYPE_MOBILE = 2;
    public static int TYPE_NOT_CONNECTED = 0;
    /**
     * Of the constants, getConnectivityStatus only produces this one or TYPE_NOT_CONNECTED.
     */
    public static int TYPE_CONNECTED = 3;

    private static boolean isNetworkAvailable(Context context) {
        // A null context returns false before anything is logged.
        if(context == null) return false;
        ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {  // Check if Android API level is 29 (Q) or higher
                // Use the new NetworkCapabilities API
                Network activeNetwork = connectivityManager.getActiveNetwork();
                // With no active network the capabilities come back null, and the method falls
                // through to false.
                NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(activeNetwork);
                if (capabilities != null) {
                    if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                        return true;
                    } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                        return true;
                    } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
                        // A network with some other transport, such as Bluetooth, is not counted.
                        return true;
                    }
                }
            } else {
                try{
                    NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                    // A connection still being set up already counts as available.
                    if( networkInfo != null && networkInfo.isConnectedOrConnecting()) {
                        Log.e(TAG, "Network is available : true");
                        return true;
                    }
                }catch (Exception ex){
                    // Errors reading network info are logged and treated as no network.
                    Log.e(TAG, "Network issue:", ex);
                }

            }
        }
        Log.e(TAG, "Network is available : false");
        return false;
    }
    /**
     * Get the network info
     */
    public static int getConnectivityStatus(Context context) {
        // Collapses availability into two codes, TYPE_CONNECTED or TYPE_NOT_CONNECTED.
        return   isNetworkAvailable(context) ? TYPE_CONNECTED : TYPE_NOT_CONNECTED;
    }

    /**
     * Get the network status
     */
    public static String getConnectivityStatusString(Context context) {
        String status = null;
        // Maps the status code to a letter: TYPE_CONNECTED gives "C", TYPE_NOT_CONNECTED gives
        // "N".
        int conn = getConnectivityStatus(context);
        if (conn == TYPE_CONNECTED) {//network connected
            status = "C";
        } else if (conn == TYPE_WIFI) {
            status = "W";
        } else if (conn == TYPE_MOBILE) {
            status = "M";
        } else if (conn == TYPE_NOT_CONNECTED) {
            status = "N";
        }
        return status;
    }

    /**
     * check if device is connected to Internet
     */
    public static boolean isConnectedToInternet(Context context) {
        // Public access to the same availability check.
        return isNetworkAvailable(context);
    }
}
