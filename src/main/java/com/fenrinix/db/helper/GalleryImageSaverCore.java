/*
 * Copies an image chosen through a content URI into the app's media folder in two steps. First the
 * raw bytes are streamed into a temporary file in the external cache directory. Then
 * ImageCompressionUtil compresses that file, and the result is written to a new file under the
 * image path MediaPathHelper provides. saveGalleryImageToPath drives the whole flow and reports
 * failure as an empty string rather than an exception. The Activity given to the constructor
 * serves as the Context for content resolution, the cache location and compression.
 */
package com.fenrinix.db.helper;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.fenrinix.common.constants.MessageType;
import com.fenrinix.common.util.ImageCompressionUtil;
import com.fenrinix.common.util.MediaEntityType;
import com.fenrinix.common.util.Util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class GalleryImageSaverCore {

    private final String TAG = GalleryImageSaverCore.class.getName();
    Context context;
    private File outputFile;
    private final Activity activity;

    public GalleryImageSaverCore(Activity smsActivity) {
        this.activity = smsActivity;
        this.context = smsActivity;
    }

    /**
     * Returns the absolute path of the compressed copy, or "" if the URI cannot be opened, yields
     * no stream, or compression or writing fails. Example: a cache copy named <time>.jpeg becomes
     * fenrinix_<time>.jpeg in the image download folder.
     */
    public String saveGalleryImageToPath(Uri galleryImagePath, MediaEntityType mediaType){
        String sourcePath = "";
        // try-with-resources closes the input stream. If the resolver returns a null stream,
        // createTemporalFileFrom returns null, which the next check turns into "".
        try (InputStream inputStream = context.getContentResolver().openInputStream(galleryImagePath)) {
            File temporalFile = createTemporalFileFrom(inputStream);
            if(temporalFile == null)
                return "";
            sourcePath = temporalFile.getAbsolutePath();
        }catch(Exception e){
            Log.e(TAG,"failure");
            sourcePath = "";
        }
        // Nothing was copied, so there is no extension to take over
        if (TextUtils.isEmpty(sourcePath))
            return "";

        String attachmentsDirPath = MediaPathHelper.getLocalDownloadPath(context, mediaType, MessageType.IMAGE);
        // The temporary file always ends in ".jpeg", so this yields for example "fenrinix_" + time +
        // ".jpeg".
        String fileName = "fenrinix_" + Util.getCurrentLocalTime() + sourcePath.substring(sourcePath.lastIndexOf("."));
        File outputFile = new File(attachmentsDirPath, fileName);
        if(saveToAppPath(sourcePath, outputFile.getAbsolutePath())){
            return outputFile.getAbsolutePath();
        } else {
            return "";
        }
    }

    /**
     * Builds the same fenrinix_<time><extension> name as saveGalleryImageToPath and joins it to
     * the directory with "/". sourcePath must contain a '.': otherwise lastIndexOf returns -1 and
     * substring(-1) throws StringIndexOutOfBoundsException.
     */
    public String createNewPathForSourceFileName(String attachmentsDirPath, String sourcePath) {
        String fileName = "fenrinix_" + Util.getCurrentLocalTime() + sourcePath.substring(sourcePath.lastIndexOf("."));
        return attachmentsDirPath + "/" + fileName;
    }

    /**
     * Copies the stream into outputFile in 8 KB chunks and returns that same File. With a null
     * stream nothing is written and the File is returned untouched, so getting a File back does
     * not prove it exists.
     */
    private File createImageFromStream(InputStream inputStream, File outputFile) throws IOException {
        byte[] buffer = new byte[8192];
        int read;
        if (inputStream != null) {
            OutputStream outputStream = new FileOutputStream(outputFile);
            while ((read = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, read);
            }
            outputStream.flush();
            try {
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return outputFile;
    }

    /**
     * Reports true only when sourcePath is non-empty and createCompressedFile succeeded.
     */
    private boolean saveToAppPath(String sourcePath, String outputPath) {
        if (!TextUtils.isEmpty(sourcePath)) {
            // We are compressing ourself
            if (!createCompressedFile(sourcePath, outputPath)) {
                return false;
            }
        } else {
            return false;
        }
        return true;
    }

    /**
     * Treats null or empty names as cloud-only and any other string as local.
     */
    private boolean isCloudFile(String fileName) {
        if (TextUtils.isEmpty(fileName)) { // Empty means only in cloud
            return true;
        }
        return false;
    }

    /**
     * Opens the output first, so a path that cannot be created returns false before any
     * compression work. The compressed image is held in memory as one byte array and written in
     * one call. A null result makes write throw NullPointerException, which the inner catch turns
     * into false after closing the stream.
     */
    private boolean createCompressedFile(String sourcePath, String outputPath) {
        try {
            File outputFile = new File(outputPath);
            OutputStream outStream = new FileOutputStream(outputFile);
            byte[] compressImage = ImageCompressionUtil.compressImage(sourcePath, activity);
            try {
                outStream.write(compressImage);
                outStream.flush();
                outStream.close();
            } catch (Exception e) {
               Log.e(TAG, "EXCEPTION", e);
                try { outStream.close(); } catch (IOException ignored) { }
                return false;
            }

        } catch (FileNotFoundException e) {
            Log.e(TAG, "EXCEPTION", e);
            return false;
        }
        return true;
    }

    /**
     * Returns the path of a temporary copy of the URI's content, or null when the URI has no
     * authority or any step fails. A null stream makes createTemporalFileFrom return null; the
     * exception from getPath is then caught and null is returned.
     */
    private String getImagePathFromInputStreamUri(Uri uri) {
        InputStream inputStream = null;
        String filePath = null;

        if (uri.getAuthority() != null) {
            try{
                inputStream = activity.getContentResolver().openInputStream(uri);
                File photoFile = createTemporalFileFrom(inputStream);

                filePath = photoFile.getPath();

            } catch (Exception e) {
                Log.e(TAG, "getImagePathFromInputStreamUri() ->" + e);
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        Log.e(TAG, "getImagePathFromInputStreamUri() catch ->" + e);
                    }
                }
            }
        }
        return filePath;
    }

    /**
     * The caller keeps ownership of inputStream and must close it. Only the output stream is
     * closed here, in finally, so it is released even if copying throws. Returns null for a null
     * stream.
     */
    private File createTemporalFileFrom(InputStream inputStream) throws IOException {
        byte[] buffer = new byte[8192];
        int read;
        File targetFile;
        if (inputStream != null) {
            targetFile = createTemporalFile();
            OutputStream outputStream = new FileOutputStream(targetFile);
            try {
                while ((read = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, read);
                }
                outputStream.flush();
            } finally {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else {
            return null;
        }
        return targetFile;
    }

    /**
     * Two calls that read the same time value get the same name, so the second copy overwrites the
     * first.
     */
    private File createTemporalFile() {
        long currentLocalTime = Util.getCurrentLocalTime();
        return new File(activity.getExternalCacheDir(), currentLocalTime + ".jpeg");
    }
}
