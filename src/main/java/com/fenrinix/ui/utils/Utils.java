/*
 * Static helpers for the UI layer: unit conversions from display metrics, toasts that tolerate a
 * null context, an activity liveness check, sign-in identifiers, broadcast plan names, and the
 * wait message between group publishes. createMessageIfWaitForTimeLapse builds on
 * getNextPublishWaitTimeInMillis.
 */
package com.fenrinix.ui.utils;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.fenrinix.common.constants.ConstantClass;
import com.fenrinix.common.constants.BroadcastPlanType;
import com.fenrinix.db.cachedata.SharedPrefManager;

public class Utils {

    public static float pxToDp(Context context, float px) {
        // Divides by display density, so 300 px at density 3.0 gives 100 dp.
        return px / context.getResources().getDisplayMetrics().density;
    }

    public static int dpToPx(Context context, float dp) {
        // The product is truncated, not rounded: 10.5 dp at density 1.5 gives 15.75, returned as
        // 15.
        return (int) (dp * context.getResources().getDisplayMetrics().density);
    }

    public static float spToPx(float sp, Context context) {
        // scaledDensity includes the user's font scale, so the result differs from dpToPx when
        // text is scaled.
        return sp * context.getResources().getDisplayMetrics().scaledDensity;
    }

    public static void doShortToast(Context context, String message) {
        if (context != null) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }

    public static void doLongToast(Context context, String message) {
        if (context != null) {
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
        }
    }

    public static boolean isActivityValid(Activity activity) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return false;
        }
        return true;
    }


    public static String[] getSignInParams() {
        // Returns four identifiers in this order; the Twitter id is not among them.
        return new String[]{Constants.SIGNIN_BUTTON_ID_FB, Constants.SIGNIN_BUTTON_ID_GOOGLE,
                Constants.SIGN_IN_BUTTON_ID_MANUAL, Constants.SIGNIN_BUTTON_ID_QR};
    }

    /**
     * Has only the broadcast radius of User's preference
     */
    public static String getPersonalBroadcastRadMtrs(Context context) {
        // Reads the value stored under perBroadcastRadMtrs and returns whatever SharedPrefManager
        // gives back.
        return new SharedPrefManager(context).getValue("perBroadcastRadMtrs");
    }

    public static String getNameOfBroadcastPlan(int planType) {
        String planName;

        if (planType == BroadcastPlanType.BIZ_BASIC.getTypeValue()) {
            planName = "Basic";
        } else if (planType == BroadcastPlanType.BIZ_PREMIUM.getTypeValue()) {
            planName = "Premium";
        } else if (planType == BroadcastPlanType.BIZ_PREMIUM_PLUS.getTypeValue()) {
            planName = "Premium plus";
        } else {
            // Any type value that matches none of the three business plans yields "No Plan".
            planName = "No Plan";
        }
        return planName;
    }

    public static String getLastSentConfigKeyForGroup(String groupId) {
        // Group "g1" maps to "lastSentTimeForGroup_g1"; a null id gives
        // "lastSentTimeForGroup_null".
        return "lastSentTimeForGroup_" + groupId;
    }

    public static String createMessageIfWaitForTimeLapse(long lastSentTime) {
        long nextPublishWaitTimeMillis = Utils.getNextPublishWaitTimeInMillis();
        long currentTime = System.currentTimeMillis();
        long timeLapseSinceLastPublish = currentTime - lastSentTime;
        String message = "";
        // With a 4-hour wait (14,400,000 ms) and 5,400,000 ms elapsed, 9,000,000 ms remain, which
        // is 2 hours and 30 minutes. Once the full wait has passed, the empty string is returned.
        if (timeLapseSinceLastPublish < nextPublishWaitTimeMillis) {
            long waitTimeLeftInMillis = nextPublishWaitTimeMillis - timeLapseSinceLastPublish;
            long remainingHours = waitTimeLeftInMillis / 3600000L;
            long remainingMinutes = (waitTimeLeftInMillis % 3600000L) / 60000L;
            message = "The previous message was sent within 4 hours. You can send the next message in " + remainingHours + " hour(s)" +
                    ((remainingMinutes > 0) ? (" and " + remainingMinutes + " minute(s).") : "");
        }
        return message;
    }

    public static String enablePlural(int count) {
        // Only counts above 1 get "s"; 0 and 1 get the empty string.
        String s = (count > 1) ? "s" : "";
        return s;
    }

    // 4 hours
    public static long getNextPublishWaitTimeInMillis() {
        // Converts the configured hour count to milliseconds; a count of 4 gives 14,400,000.
        return ConstantClass.NEXT_PUBLISH_WAIT_HOURS * 3600000L;
    }
}
