package com.fenrinix.app.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

/**
 * Tells the user when the connection is lost or back. The sticky broadcast delivered on
 * registration is skipped.
 */
public class NetworkChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (isInitialStickyBroadcast()) {
            return;
        }
        Toast.makeText(context, ConnectivityUtil.isConnected(context) ? "Back online" : "No internet connection",
                Toast.LENGTH_SHORT).show();
    }
}
