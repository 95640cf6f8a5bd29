/*
 * Activity-bound subclass of GalleryImageSaverCore that hands the activity to the parent and keeps
 * it both as an Activity and as a Context.
 */
package com.fenrinix.app.utils;

import android.app.Activity;
import android.content.Context;

import com.fenrinix.db.helper.GalleryImageSaverCore;

import java.io.File;

public class GalleryImageSaver extends GalleryImageSaverCore {
    Context context;
    private final String TAG = GalleryImageSaver.class.getName();
    private final Activity activity;
    private File outputFile;
    public GalleryImageSaver(Activity activity) {
        super(activity);
        this.activity = activity;
        context = activity;
    }

}
