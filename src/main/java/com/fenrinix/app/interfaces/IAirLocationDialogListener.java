/*
 * Forwards activity-result and permission-result data, with the same parameters as Android's own
 * result callbacks.
 */
package com.fenrinix.app.interfaces;

import android.content.Intent;

public interface IAirLocationDialogListener {
    void onAirResult(int requestCode, int resultCode, Intent intent);
    void onAirPermission(int requestCode, String[] permissions, int[] grantResults);
}
