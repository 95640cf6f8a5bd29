// Stand-in for Matisse (com.zhihu.matisse), used because no registry serves it.
package com.zhihu.matisse.internal.utils;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

public final class PhotoMetadataUtils {

    private PhotoMetadataUtils() {
    }

    /**
     * The image's size scaled to the screen width; a square of that width when it can't be read.
     */
    public static Point getBitmapSize(Uri uri, Activity activity) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            // unreadable: the size stays unknown
        }
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return new Point(width, width);
        }
        return new Point(width, Math.max(1, (int) ((long) options.outHeight * width / options.outWidth)));
    }
}
