package com.fenrinix.app.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.fenrinix.common.pickit.PickiT;

import java.io.IOException;

public class UriUtils {

    /**
     * The file path behind a picked Uri, as PickiT resolves it: the direct path where there is a
     * readable one, otherwise a copy in the cache dir, made on the calling thread. Null if the Uri
     * cannot be read.
     */
    public static String getRealPathFromURI(Context context, Uri uri) {
        String path = PickiT.getLocalPath(context, uri, Build.VERSION.SDK_INT);
        if (path != null) {
            return path;
        }
        try {
            return PickiT.copyToCache(context, uri, null);
        } catch (IOException | SecurityException e) {
            Log.e("UriUtils", "Cannot read " + uri, e);
            return null;
        }
    }
}
