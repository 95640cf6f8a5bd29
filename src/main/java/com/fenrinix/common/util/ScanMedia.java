/*
 * Registers a file on shared storage with the Android media system. Creating an instance connects
 * to the media scanner at once. When connected it scans the path, and when the scan completes it
 * disconnects and inserts a MediaStore row. From Android 10 on, the row gets a copy of the file's
 * bytes. Rows are made only for image and video MIME types. The callback fires after a successful
 * insert or when no row was needed, and does not fire when the copy fails.
 */
package com.fenrinix.common.util;

import android.content.ContentValues;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Log;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;

public class ScanMedia implements MediaScannerConnection.MediaScannerConnectionClient {
    private final MediaScannerConnection mediaScannerConnection;
    private final String path;
    private final Context context;
    private final ScanMediaCallback scanMediaCallback;

    public ScanMedia(Context context, String path, ScanMediaCallback scanMediaCallback) {
        this.path = path;
        this.context = context;
        this.scanMediaCallback = scanMediaCallback;
        // All fields are assigned before this line, because scanner callbacks use them once
        // connect() runs.
        this.mediaScannerConnection = new MediaScannerConnection(context, this);
        mediaScannerConnection.connect();
    }

    @Override
    public void onMediaScannerConnected() {
        // The MIME type may be null for an unknown extension.
        mediaScannerConnection.scanFile(path, getMimeType(path));
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        // Disconnects before the store insert, so each instance scans once.
        mediaScannerConnection.disconnect();
        addToMediaStore();
    }

    private void addToMediaStore() {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.MIME_TYPE, getMimeType(path));
        // From Android 10 the store refuses a _data path: the row is named after the file and given a copy of it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            values.put(MediaStore.MediaColumns.DATA, path);
        } else {
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, new File(path).getName());
        }
        // MediaStore dates are in seconds, hence milliseconds divided by 1000.
        values.put(MediaStore.MediaColumns.DATE_ADDED, System.currentTimeMillis() / 1000);
        values.put(MediaStore.MediaColumns.DATE_MODIFIED, System.currentTimeMillis() / 1000);

        Uri uri = null;
        // Neither image nor video: uri stays null, the copy is skipped, and the callback still
        // fires.
        if (isImage(getMimeType(path))) {
            uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } else if (isVideo(getMimeType(path))) {
            uri = context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        }
        // Only from Android 10 does the row need the bytes copied in; below that the DATA column
        // points at the file.
        if (uri != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            try (OutputStream out = context.getContentResolver().openOutputStream(uri)) {
                Files.copy(new File(path).toPath(), out);
            } catch (IOException e) {
                Log.e("ScanMedia", "Cannot copy " + path, e);
                // The empty row is removed, and the method returns without calling the callback.
                context.getContentResolver().delete(uri, null, null);
                return;
            }
        }

        if (scanMediaCallback != null) {
            scanMediaCallback.onScanComplete();
        }
    }

    private String getMimeType(String path) {
        // For a path with no extension the lookup below gives null.
        String extension = MimeTypeMap.getFileExtensionFromUrl(path);
        if (extension != null) {
            return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        return null;
    }

    private boolean isImage(String mimeType) {
        if (mimeType == null) {
            return false;
        }
        // Matches top-level types such as "image/png" by prefix.
        return mimeType.startsWith("image");
    }

    private boolean isVideo(String mimeType) {
        if (mimeType == null) {
            return false;
        }
        return mimeType.startsWith("video");
    }

    public interface ScanMediaCallback {
        void onScanComplete();
    }
}
