/*
 * Builds the app's folder tree under the app-specific external files directory and reports the
 * result through IAppSetupTracker. Each folder's absolute path is recorded in shared preferences
 * and in the all-time config table. doAppFolderSetup first reports any storage-state problem.
 * Then, only when storage permission was granted, it runs createFoldersForApp, which creates the
 * root, settings, media, broadcast-cache and documents folders in that order. Every folder goes
 * through enableFolder, which makes the directory if it is absent and stores its path under a
 * fixed key only when none is stored yet. An exception escaping folder creation ends the run with
 * onFailedAppSetup.
 */
package com.fenrinix.app.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.fenrinix.app.R;
import com.fenrinix.db.cachedata.SharedPrefManager;
import com.fenrinix.db.tables.AlltimeConfigTable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class AppBasicFoldersSetupUtil {
    private final String TAG = AppBasicFoldersSetupUtil.class.getName();
    private final Context context;
    /**
     * Supplied by the caller; when false, doAppFolderSetup creates nothing and calls neither the
     * completion nor the failure callback.
     */
    private final boolean hasStoragePermission;
    private final IAppSetupTracker setupTracker;
    private final SharedPrefManager sharedPrefManager;

    public AppBasicFoldersSetupUtil(IAppSetupTracker appSetupTracker, Context context, boolean hasStoragePermission) {
        this.context = context;
        this.setupTracker = appSetupTracker;
        this.hasStoragePermission = hasStoragePermission;
        sharedPrefManager = new SharedPrefManager(context);
    }

    /**
     * Storage issues are only reported and do not stop the run. Even after onSDCardIssue, creation
     * is still attempted when permission is granted, and then exactly one of onFailedAppSetup or
     * onCompleteAppSetup follows.
     */
    public void doAppFolderSetup() {
        checkStorageAvaialbility();
        if (hasStoragePermission) {
            if (!createFoldersForApp()) {
                String msg = "Error. " + context.getResources().getString(R.string.check_diskSpace);
                setupTracker.onFailedAppSetup(msg);
            } else {
                setupTracker.onCompleteAppSetup();
            }
        }
    }

    /**
     * A mounted state reports nothing; read-only and any other state each send one onSDCardIssue
     * message.
     */
    private void checkStorageAvaialbility() {

        String state = Environment.getExternalStorageState();

        if (Environment.MEDIA_MOUNTED.equals(state)) { // We can read and write the media

        } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) { // We can only read the media
            setupTracker.onSDCardIssue("Cannot write. SD Card is read-only");
        } else { // Something else is wrong. It may be one of many other states, but all we need to know is we can neither read nor write
            setupTracker.onSDCardIssue("SD card is unavailable for the app");
        }
    }


    /**
     * True only for MEDIA_MOUNTED, so read-only media counts as not writable.
     */
    private boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }

    /* Checks if external storage is available to at least read */
    private boolean isExternalStorageReadable() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state) ||
                Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            return true;
        }
        return false;
    }

    /**
     * Returns true once every step has run; only an exception thrown out of a step yields false.
     * Paths are built by joining names with "/", e.g. files dir /x/files and app folder A give
     * /x/files/A, with the settings, media and documents folders directly under it.
     */
    private boolean createFoldersForApp() {
        try{


            // getExternalFilesDir can return null when shared storage is unavailable; the
            // resulting NullPointerException is caught below and turns into false.
            File rootFolder = context.getExternalFilesDir(null);
            String rootPath = rootFolder.getAbsolutePath();

            String appFolderName = getAppRootFolderName();
            rootPath = new File(rootPath + "/" + appFolderName).getAbsolutePath();
            // The root comes first because every later path is derived from rootPath. Its .nomedia
            // file keeps the media scanner away from the folder.
            createAppRoot(rootPath);// <---- shared pref update
            // Setting files under Settings folder
            String settingsFolderName = getSettingsFolderName();
            createSettingsFolders(rootPath, settingsFolderName);// <---- shared pref update

            // Media files
            String mediaFolderName = getMediaFolderName();
            // Only a path here; createMediaFolders makes the directory, and the broadcast cache
            // folder is also placed under this path.
            String mediaFolderPath = new File(rootPath + "/" + mediaFolderName).getAbsolutePath();

            // All app media files root
            createMediaFolders(mediaFolderPath);
            // All general broadcasts cache folder
            createLocalBroadcastCacheFolder(mediaFolderPath);// <---- shared pref update
            // All document files root
            createDocumentFolder(rootPath);// <---- shared pref update
            // Reached even if a .nomedia write or a mkdirs call failed, since those failures are
            // logged without throwing.
            return true;
        } catch ( Exception e) {
            Log.e(TAG, "EXCEPTION", e );
        }
        return false;
    }

    private void createAppRoot(String rootPath) {
        enableFolder("fenrinix_path", rootPath);
        createNoMediaFile(rootPath);
    }

    /**
     * The documents folder sits directly under the app root and the PDF folder is nested inside
     * it, e.g. A/<docs>/<pdf>.
     */
    private void createDocumentFolder(String rootPath) {
        String documentsFolderName = getDocumentsFolderName();
        String documentsFolderPath = new File(rootPath + "/" + documentsFolderName).getAbsolutePath();
        enableFolder("documents_path", documentsFolderPath);
        createPDFFolder(documentsFolderPath);
    }

    private void createPDFFolder(String documentsFolderPath) {
        String pdfFolderName = getPDFFolderName();
        String pdfFolderPath = new File(documentsFolderPath + "/" + pdfFolderName).getAbsolutePath();
        // Create pdf files folder under documents root
        enableFolder("pdf_path", pdfFolderPath);
    }

    private void createLocalBroadcastCacheFolder(String mediaFolderPath) {
        String publisherDataFolderName = getPubdateCacheFolderName();
        String publisherFolderPath = new File(mediaFolderPath + "/" + publisherDataFolderName).getAbsolutePath();
        enableFolder("pubd_cache", publisherFolderPath);
    }


    /**
     * Creates the media root plus image, audio, video and confidential subfolders, each recorded
     * under its own key; only the confidential folder gets an extra .nomedia file here.
     */
    private void createMediaFolders(String mediaFolderPath) {
        // All app media files root
        enableFolder("media_path", mediaFolderPath);
        // Create image, audio, video and confidential folders under Media root
        String imagesFolderName = context.getResources().getString(R.string.images_folder);
        String audioFolderName = context.getResources().getString(R.string.audio_folder);
        String videoFolderName = context.getResources().getString(R.string.video_folder);
        String confidentialMediaFolderName = context.getResources().getString(R.string.confidential_media_folder);
        String imageFolderPath = new File(mediaFolderPath + "/" + imagesFolderName).getAbsolutePath();
        String audioFolderPath = new File(mediaFolderPath + "/" + audioFolderName).getAbsolutePath();
        String videoFolderPath = new File(mediaFolderPath + "/" + videoFolderName).getAbsolutePath();

        enableFolder("image_path", imageFolderPath);
        enableFolder("audio_path", audioFolderPath);
        enableFolder("video_path", videoFolderPath);
        String tmpConfidentialFolderPath = new File(mediaFolderPath + "/" + confidentialMediaFolderName).getAbsolutePath();
        enableFolder("confidential_media_path", tmpConfidentialFolderPath);
        createNoMediaFile(tmpConfidentialFolderPath);
    }

    /**
     * The settings folder under the app root holds three profile subfolders, each created and
     * recorded under its own key.
     */
    private void createSettingsFolders(String rootPath, String settingsFolderName) {
        // Settings folder
        String settingsFolderPath = new File(rootPath + "/" + settingsFolderName).getAbsolutePath();
        enableFolder("settings_path", settingsFolderPath);

        String profileFolderName = context.getResources().getString(R.string.profile_folder);
        String profileThumbnailFolderName = context.getResources().getString(R.string.profile_thumb_folder);
        String profileWallpaperFolderName = context.getResources().getString(R.string.profile_extras_folder);
        String tmpProfileFolderPath = new File(settingsFolderPath + "/" + profileFolderName).getAbsolutePath();
        String tmpProfileThumbFolderPath = new File(settingsFolderPath + "/" + profileThumbnailFolderName).getAbsolutePath();
        String tmpProfileExtrasFolderPath = new File(settingsFolderPath + "/" + profileWallpaperFolderName).getAbsolutePath();
        enableFolder("profile_path", tmpProfileFolderPath);
        enableFolder("profile_thumb_path", tmpProfileThumbFolderPath);
        enableFolder("profile_extras_path", tmpProfileExtrasFolderPath);
    }

    /**
     * FileOutputStream creates an empty .nomedia file, or truncates an existing one; any failure,
     * such as a missing directory, is logged and swallowed.
     */
    private void createNoMediaFile(String rootPath) {
        try {
            File dir = new File(rootPath, ".nomedia");
            OutputStream noMediaFile = new FileOutputStream(dir);
            noMediaFile.flush();
            noMediaFile.close();
        } catch (Exception e) {
            Log.e(TAG, "EXCEPTION", e);
        }
    }

    /**
     * The directory is created before the path is recorded, but the path is recorded even if
     * mkdirs failed.
     */
    private void enableFolder(String key, String folderPath) {
        ifNotExistCreate(folderPath);
        ifNotExistAddPathToSharedPref(key, folderPath);
    }

    /**
     * mkdirs also creates missing parents; a false result is only logged, never reported to the
     * caller.
     */
    private void ifNotExistCreate(String folderPath) {
        File folder = new File(folderPath);
        if(!folder.exists()){
            boolean val = folder.mkdirs();
            Log.e(TAG,folderPath + " -> " + val);
        }
    }

    /**
     * Stored values are never overwritten: if shared preferences already hold a path for key,
     * nothing happens, even when it differs from folderPath. When preferences are empty, the path
     * is written there. It is inserted into AlltimeConfigTable only if that table has no value for
     * key, e.g. when preferences were cleared but the table kept its row.
     */
    private void ifNotExistAddPathToSharedPref(String key, String folderPath) {
        // Create folder path in shared pref if not already exists
        String tmpPath = sharedPrefManager.getValue(key);
        if (TextUtils.isEmpty(tmpPath)) {
            // Store folder path into shared preference
            new SharedPrefManager(context).setNonEmpty(key, folderPath);
            // If path does not exist add/create here in the db table i.e. All time config table
            String allTimeConfigValue = new AlltimeConfigTable(context).getAlltimeConfigValue(key);
            if (TextUtils.isEmpty(allTimeConfigValue)) {
                new AlltimeConfigTable(context).insert(key, folderPath);
            }
        }
    }

    /**
     * Folder names come from string resources, so changing a resource creates a new folder on the
     * next run while the stored paths still point to the old location.
     */
    private String getAppRootFolderName() {
        return context.getResources().getString(R.string.app_folder_name);
    }

    private String getSettingsFolderName() {
        return context.getResources().getString(R.string.settings_folder);
    }

    private String getMediaFolderName() {
        return context.getResources().getString(R.string.media_folder);
    }

    private String getDocumentsFolderName() {
        return context.getResources().getString(R.string.docs_folder);
    }

    private String getPDFFolderName() {
        return context.getResources().getString(R.string.pdf_folder);
    }

    private String getPubdateCacheFolderName() {
        return context.getResources().getString(R.string.pubdate_cache_folder);
    }

    /**
     * Within one doAppFolderSetup call, onSDCardIssue may arrive before onCompleteAppSetup or
     * onFailedAppSetup.
     */
    public interface IAppSetupTracker {
        void onCompleteAppSetup();
        void onFailedAppSetup(String msg);
        void onSDCardIssue(String msg);

    }
}
