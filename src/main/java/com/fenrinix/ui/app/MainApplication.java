/*
 * Application subclass that holds app-wide helpers and tracks whether any activity is on screen.
 * onCreate loads the secured constants first, then counts started and stopped activities to flip
 * the app's active flag. attachBaseContext installs MultiDex by reflection when that class exists.
 * The helpers resolve this application from any Context, pad numbers, pick a theme from
 * preferences, and read a setting after defaults are applied.
 */
package com.fenrinix.ui.app;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.os.Bundle;

import androidx.preference.PreferenceManager;

import com.fenrinix.common.util.Util;
import com.fenrinix.db.cachedata.SecuredConstants;

import java.text.SimpleDateFormat;

public class MainApplication extends Application {

    public static final String TAG = "MainApplication";

    public static final SimpleDateFormat SIMPLE = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Picks the route to the Application by context type. The casts assume the manifest names this
     * class and throw ClassCastException otherwise.
     */
    public static MainApplication from(Context context) {
        if (context instanceof Application) {
            return (MainApplication) context;
        } else if (context instanceof Service) {
            return (MainApplication) ((Service) context).getApplication();
        } else if (context instanceof Activity) {
            return (MainApplication) ((Activity) context).getApplication();
        } else {
            return (MainApplication) context.getApplicationContext();
        }
    }

    /**
     * Pads to at least two digits: 7 gives "07", while 12 stays "12".
     */
    public static String formatTime(int val) {
        return String.format("%02d", val);
    }

    /**
     * Returns popupTheme only when the stored string equals popupValue; any other stored value, or
     * none, gives defaultTheme.
     */
    public static int getTheme(Context context, String key,
                               int defaultTheme, int popupTheme, String popupValue) {
        String theme = PreferenceManager.getDefaultSharedPreferences(context).getString(key, "");
        return theme.equals(popupValue) ? popupTheme : defaultTheme;
    }

    /**
     * Number of activities started and not yet stopped: the app is active while any is visible.
     */
    private int startedActivities;

    @Override
    public void onCreate() {
        super.onCreate();
        // Loads alltime_config: every stored key reads as null until this runs.
        SecuredConstants.initInstance(this);
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(Activity activity) {
                // Post-increment tests the old count. Starting A moves 0 to 1 and marks the app
                // active, and starting B moves 1 to 2. Stopping A gives 1, and stopping B gives 0
                // and marks it inactive. A switch between two activities therefore keeps the count
                // above zero when the new one starts before the old one stops.
                if (startedActivities++ == 0) Util.setAppActiveStatus(true);
            }

            @Override
            public void onActivityStopped(Activity activity) {
                if (--startedActivities == 0) Util.setAppActiveStatus(false);
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        // Reflection avoids a compile-time dependency on the support MultiDex class. If it is
        // absent or the call fails, the exception is swallowed and startup continues.
        try {
            Class
                    .forName("android.support.multidex.MultiDex")
                    .getMethod("install", Context.class)
                    .invoke(null, this);
        } catch (Exception e) {

        }
    }

    /**
     * PreferenceManager.setDefaultValues with readAgain false records its own flag in that same
     * "_has_set_default_values" file. So the first call applies the resource's defaults without
     * overwriting existing values and returns -1. Later calls return the stored int, or 0 when it
     * is missing.
     */
    public int getVersion(String setting, int settingResourceId) {
        boolean firsTime = !getSharedPreferences("_has_set_default_values", MODE_PRIVATE).getBoolean("_has_set_default_values", false);
        if (firsTime) {
            PreferenceManager.setDefaultValues(this, settingResourceId, false);
        } else {
            return PreferenceManager.getDefaultSharedPreferences(this).getInt(setting, 0);
        }

        return -1;
    }
}
