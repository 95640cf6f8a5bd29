package com.fenrinix.app.dialog;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import com.fenrinix.app.R;
import com.fenrinix.app.interfaces.IPhotoOptionPickedCallback;

/**
 * Lets the user take a photo with the camera or pick one from the gallery. The gallery choice
 * passes on the request code given here; closing the list without a choice reports a cancel.
 */
public class ImageOptionsPopupDialog {

    private final Activity activity;
    private final int requestCode;

    public ImageOptionsPopupDialog(Activity activity, int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
    }

    public void selectProfilePic(IPhotoOptionPickedCallback callback) {
        String[] options = {activity.getString(R.string.photo_option_camera), activity.getString(R.string.photo_option_gallery)};
        new AlertDialog.Builder(activity)
                .setTitle(R.string.photo_option_title)
                .setItems(options, (dialog, which) -> {
                    if (which == 0) {
                        callback.onShowCamera();
                    } else {
                        callback.onShowGallery(requestCode);
                    }
                })
                .setOnCancelListener(dialog -> callback.onCancel())
                .show();
    }
}
