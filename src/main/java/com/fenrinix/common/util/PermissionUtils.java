package com.fenrinix.common.util;

import android.content.pm.PackageManager;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public abstract class PermissionUtils {
    /**
     * Requests the given permission unless it is already granted.
     */
    public static void requestPermission(AppCompatActivity context, String permission, int request) {
         if (ContextCompat.checkSelfPermission(context, permission)
                == PackageManager.PERMISSION_GRANTED) {
             Log.e("Permission utils", "Permission granted");
        } else {
            // Permission has not been granted yet. Request it directly.
            ActivityCompat.requestPermissions(context, new String[]{permission},
                    request);
        }
    }
}
