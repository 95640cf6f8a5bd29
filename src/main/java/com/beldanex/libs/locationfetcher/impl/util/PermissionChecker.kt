/*
 * Returns true only when every listed permission is granted to this Context; an empty array also
 * returns true, since all() holds vacuously.
 */
package com.beldanex.libs.locationfetcher.impl.util

import android.content.Context
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat

internal fun Context.hasPermissions(permissions: Array<String>): Boolean =
    permissions.all { permission ->
        ActivityCompat.checkSelfPermission(
            this,
            permission,
        ) == PackageManager.PERMISSION_GRANTED
    }
