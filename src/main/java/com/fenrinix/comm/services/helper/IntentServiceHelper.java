/*
 * Starts a background picture download for the given trackers, but only when NetworkUtil reports
 * TYPE_CONNECTED; otherwise it does nothing. The method is static and synchronized, so concurrent
 * callers start their jobs one at a time, and any exception is logged rather than thrown.
 */
package com.fenrinix.comm.services.helper;

import android.content.Context;
import android.util.Log;

import com.fenrinix.comm.services.PicsDownloadBackgroundExec;
import com.fenrinix.common.util.DownloadTracker;
import com.fenrinix.common.util.NetworkUtil;

import java.util.List;

public class IntentServiceHelper {

	private static final String TAG = "IntentServiceHelper";

	/**
	 * Downloads pics in background
	 *
	 * @name startDownloadPicsIntentService
	 */
	public static synchronized void startDownloadPicsIntentService(Context context, List<DownloadTracker> dlTrackerList) {

		try {
			//check connection status
			int connectionStatus = NetworkUtil.getConnectivityStatus(context);
			if (connectionStatus == NetworkUtil.TYPE_CONNECTED) {

				new PicsDownloadBackgroundExec(
						context.getApplicationContext(), dlTrackerList
				).execute();
			}
		} catch (Exception e) {
			Log.e(TAG, "startDownloadPicsIntentService()", e);
		}
	}

}
