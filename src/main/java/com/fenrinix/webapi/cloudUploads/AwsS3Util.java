/*
 * Holds the naming rules for S3 media: an extension and MIME type per message type, a bucket and
 * folder per media entity type, upload keys, the split of "bucket/key" strings used for downloads,
 * and JSON parsing of video URL sets. AwsS3Client creates a fresh instance for each transfer, so
 * the global id read from shared preferences in the constructor is read anew for each upload key.
 */
package com.fenrinix.webapi.cloudUploads;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.fenrinix.common.constants.MessageType;
import com.fenrinix.common.datatypes.messageattributes.MediaItemVideoUrls;
import com.fenrinix.common.util.MediaEntityType;
import com.fenrinix.common.util.UploadTracker;
import com.fenrinix.common.util.Util;
import com.fenrinix.db.cachedata.SharedPrefManager;
import com.fenrinix.webapi.config.AwsS3BucketConfig;

public class AwsS3Util {
    String myGlobalId;
    String TAG;

    public AwsS3Util(Context context) {
        // Read once here and put into every upload key this instance builds through getUploadPath.
        this.myGlobalId = new SharedPrefManager(context).getValue("global_id");
        this.TAG = Util.getTAG(AwsS3Util.class);
    }

    /**
     * Matches a dot-prefixed extension after trimming and lower-casing, so " .JPEG" gives
     * "image/jpeg". Anything unlisted, including the empty extension that getExtension returns for
     * other types, gives "", and a null argument throws NullPointerException.
     */
    public String getContentType(String fileExtension) {

        String contentType = "";
        switch (fileExtension.trim().toLowerCase()) {

            case ".jpeg":
                contentType = "image/jpeg";
                break;

            case ".jpg":
                contentType = "image/jpg";
                break;

            case ".png":
                contentType = "image/png";
                break;

            case ".mp3":
                contentType = "audio/mp3";
                break;

            case ".m4a":
                contentType = "audio/m4a";
                break;

            case ".mp4":
                contentType = "video/mp4";
                break;

            case ".pdf":
                contentType = "application/pdf";
                break;

            case ".rtf":
                contentType = "text/rtf";
                break;

            case ".plain":
                contentType = "text/plain";
                break;

            case ".mpeg":
                contentType = "audio/mpeg";
                break;

            case ".msword":
                contentType = "application/msword";
                break;

            case ".zip":
                contentType = "application/zip";
                break;

            case ".gif":
                contentType = "image/gif";
                break;

            case ".bmp":
                contentType = "image/bmp";
                break;

            case ".tiff":
                contentType = "image/tiff";
                break;

            case ".xcompressed":
                contentType = "application/x-compressed";
                break;

            case ".xgzip":
                contentType = "application/x-gzip";
                break;
        }
        return contentType;
    }

    /**
     * Returns null and logs when the JSON cannot be parsed or mapped, so callers must check for
     * null.
     */
    public MediaItemVideoUrls getVideoUrlsFromJson(String json) {
        MediaItemVideoUrls videoUrls = null;
        try {
            JsonElement jsonElement = JsonParser.parseString(json);
            videoUrls = new Gson().fromJson(jsonElement, MediaItemVideoUrls.class);
        } catch (Exception e) {
            Log.e(TAG, "EXCEPTION", e);
        }
        return videoUrls;
    }

    /**
     * Returns the text before the first slash, e.g. "b1/image/x.jpeg" gives "b1". A URL with no
     * slash comes back whole, an empty one gives "", and a null one throws.
     */
    public String getBucketNameFromUri(String url) {
        String[] splittedArr = url.split("/");
        if (splittedArr != null && splittedArr.length > 0)
            return splittedArr[0];
        return null;
    }

    /**
     * Returns everything after the first slash. With no slash, indexOf gives -1, so substring(0)
     * returns the whole URL; null or empty input returns null.
     */
    public String getKeyFromUri(String url) {
        String key = null;
        if (!TextUtils.isEmpty(url)) {
            int slashIndex = url.indexOf("/");
            key = url.substring(slashIndex + 1);
        }
        return key;
    }

    /**
     * Key format is folder + "/fenrinix_" + globalId + "_" + millis + extension.
     */
    public String getUploadPath(String folderName, MessageType messageType) {
        // The millisecond clock separates keys the same user makes at different times, e.g. id
        // "g1" at 1000 gives "g1_1000".
        String global_id = myGlobalId + "_" + System.currentTimeMillis();
        return folderName + "/fenrinix_" + global_id + getExtension(messageType);
    }

    public String getExtension(MessageType messageType) {
        String extension = "";
        // Only IMAGE, VIDEO and PDF get an extension; every other message type gets "", so its
        // upload key ends without one.
        switch (messageType) {
            case IMAGE:
                extension = ".jpeg";        // Default image type
                break;
            case VIDEO:
                extension = ".mp4";
                break;
            case PDF:
                extension = ".pdf";
                break;
        }
        return extension;
    }

    /**
     * Always returns a new config with the fixed region, and the first matching branch sets the
     * bucket and folder. A type that matches no branch, or a chat or public media item that is not
     * an image, video or PDF, leaves those fields unassigned.
     */
    AwsS3BucketConfig getBucketConfig(UploadTracker tracker) {
        MediaEntityType type = tracker.getJobEntityType();
        MessageType messageType = tracker.getMessageType();
        AwsS3BucketConfig config = new AwsS3BucketConfig();
        config.regionName = "ap-south-1";
        // When an entity type passes several of these checks, branch order decides the result:
        // profile and manual schedule types win over every later test.
        if (type.isUserProfileType() || type.isManualScheduleType()) {
            config.bucketName = "com.alltime.live.pvt.prof";
            config.folderName = "user";
        } else if (type.isGroupProfileType()) {
            config.bucketName = "com.alltime.live.pvt.prof";
            config.folderName = "group";
        } else if (type == MediaEntityType.PRIVATE_GROUP_EVENT) {
            config.bucketName = "com.alltime.live.pvt.chatmedia";
            config.folderName = "image";
        } else if (type == MediaEntityType.PUBLIC_GROUP_EVENT) {
            config.bucketName = "com.alltime.live.pub.chatmedia";
            config.folderName = "image";
        } else if (type.isChatMediaType()) {
            config.bucketName = "com.alltime.live.pvt.chatmedia";

            if (messageType == MessageType.IMAGE) {
                config.folderName = "image";
            } else if (messageType == MessageType.VIDEO) {
                config.folderName = "video";
            } else if (messageType == MessageType.PDF) {
                config.folderName = "pdf";
            }

        } else if (type == MediaEntityType.PUBLIC_MEDIA) {
            config.bucketName = "com.alltime.live.pub.chatmedia";

            if (messageType == MessageType.IMAGE) {
                config.folderName = "image";
            } else if (messageType == MessageType.VIDEO) {
                config.folderName = "video";
            } else if (messageType == MessageType.PDF) {
                config.folderName = "pdf";
            }

        } else if (type == MediaEntityType.PUBLIC_GROUP_PROF) {
            config.bucketName = "com.alltime.live.pub.prof";
            config.folderName = "group";
        } else if (type == MediaEntityType.PRIVATE_GROUP_ALBUM_MEDIA) {
            config.bucketName = "com.alltime.live.pvt.prof";
            // The folder carries the tracker identifier, which UploadBulkUtil sets to the bulk
            // reference id for album types; e.g. identifier "42" gives "group/albums/42".
            config.folderName = "group/albums/" + tracker.getIdentifier();
        } else if (type == MediaEntityType.PUBLIC_GROUP_ALBUM_MEDIA) {
            config.bucketName = "com.alltime.live.pub.prof";
            config.folderName = "group/albums/" + tracker.getIdentifier();
        }
        return config;
    }
}
