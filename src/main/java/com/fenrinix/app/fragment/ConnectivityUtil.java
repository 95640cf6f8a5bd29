/*
 * Forwards the internet-connectivity check to NetworkUtil.isConnectedToInternet with the given
 * context.
 */
package com.fenrinix.app.fragment;

import android.content.Context;

import com.fenrinix.common.util.NetworkUtil;

public class ConnectivityUtil {

    public static boolean isConnected(Context context) {
        return NetworkUtil.isConnectedToInternet(context);
    }
}
