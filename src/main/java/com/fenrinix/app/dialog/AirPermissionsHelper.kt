/*
 * Declares a class taking an Activity, which is not stored as a property.
 */
package com.fenrinix.app.dialog

import android.app.Activity

class AirPermissionsHelper(activity: Activity)
