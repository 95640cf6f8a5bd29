package com.fenrinix.common.pickit;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Resolves a picked document's Uri to a file path. A file Uri, or below Android Q a media Uri
 * whose file is readable, gives its path directly; any other Uri is copied in the background into
 * the app's cache dir under its display name.
 */
public class PickiT {
    private final Context context;
    private final PickiTCallbacks pickiTCallbacks;
    private final Activity activity;

    public PickiT(Context context, PickiTCallbacks listener, Activity activity) {
        this.context = context;
        this.pickiTCallbacks = listener;
        this.activity = activity;
    }

    public void getPath(Uri uri, int apiLevel) {
        pickiTCallbacks.PickiTonUriReturned();
        String path = getLocalPath(context, uri, apiLevel);
        if (path != null) {
            pickiTCallbacks.PickiTonCompleteListener(path, false, false, true, "");
            return;
        }
        boolean wasDriveFile = String.valueOf(uri.getAuthority()).startsWith("com.google.android.apps.docs");
        pickiTCallbacks.PickiTonStartListener();
        new Thread(() -> {
            String copied = null;
            String reason = "";
            try {
                copied = copyToCache(context, uri, progress ->
                        activity.runOnUiThread(() -> pickiTCallbacks.PickiTonProgressUpdate(progress)));
            } catch (IOException | SecurityException e) {
                reason = String.valueOf(e.getMessage());
            }
            String result = copied;
            String failure = reason;
            activity.runOnUiThread(() -> pickiTCallbacks.PickiTonCompleteListener(result, wasDriveFile, true,
                    result != null, failure));
        }).start();
    }

    /**
     * The path of a file Uri, or below Android Q the readable file behind a media Uri; null
     * otherwise.
     */
    public static String getLocalPath(Context context, Uri uri, int apiLevel) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        if (apiLevel >= Build.VERSION_CODES.Q) {
            return null;
        }
        String path = null;
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA},
                null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
        } catch (Exception e) {
            // not a media Uri: no direct path
        }
        return path != null && new File(path).canRead() ? path : null;
    }

    public interface ProgressListener {
        void onProgress(int percent);
    }

    /**
     * Copies the Uri's content into the cache dir under its display name and returns the new
     * file's path. The listener, if any, gets each change of the copied percentage.
     */
    public static String copyToCache(Context context, Uri uri, ProgressListener listener) throws IOException {
        String name = null;
        long size = 0;
        try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                int sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE);
                if (nameIndex >= 0) name = cursor.getString(nameIndex);
                if (sizeIndex >= 0 && !cursor.isNull(sizeIndex)) size = cursor.getLong(sizeIndex);
            }
        }
        if (TextUtils.isEmpty(name)) {
            name = String.valueOf(uri.getLastPathSegment());
        }
        File file = new File(context.getCacheDir(), name.replace('/', '_'));
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                throw new IOException("Cannot open " + uri);
            }
            byte[] buffer = new byte[8192];
            long copied = 0;
            int lastPercent = -1;
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                copied += read;
                int percent = size > 0 ? (int) (copied * 100 / size) : 0;
                if (listener != null && percent != lastPercent) {
                    listener.onProgress(percent);
                    lastPercent = percent;
                }
            }
        }
        return file.getPath();
    }
}
