/*
 * Resolves the local folder for a downloaded media item by choosing a shared-preferences key from
 * the media's entity type and, for message media, from its message type. Each branch creates a new
 * SharedPrefManager and reads one stored path string, so nothing is cached between calls. Only the
 * per-day cache case touches the file system, creating its folder when it is missing. The two
 * extras getters read the same stored key as the user QR case.
 */
package com.fenrinix.db.helper;

import android.content.Context;
import android.util.Log;

import com.fenrinix.common.constants.MessageType;
import com.fenrinix.common.util.MediaEntityType;
import com.fenrinix.common.util.Util;
import com.fenrinix.db.cachedata.SharedPrefManager;

import java.io.File;

public class MediaPathHelper {
    public static String getLocalDownloadPath(Context context, MediaEntityType mediaEntityType, MessageType _messageType) {

        String _path = "";
        // Any entity type not listed below falls to default and returns the empty string set
        // above.
        switch (mediaEntityType) {

            case USER_PROF_PIC:
            case GROUP_QR_IMG:
            case GROUP_PROF_IMG:
            case GROUP_MEMBER_QR_IMG:
            case GROUP_MEMBER_PROF_IMG:
            case PUBLIC_GROUP_PROF:
                SharedPrefManager sharedPrefManager = new SharedPrefManager(context);
                _path = sharedPrefManager.getValue("profile_path");
                break;
            case USER_QR_IMG:
                sharedPrefManager = new SharedPrefManager(context);
                _path = sharedPrefManager.getValue("profile_extras_path");
                break;
            case SUGGESTED_GROUP_IMAGE:
            case PRIVATE_GROUP_ALBUM_MEDIA:
            case PRIVATE_GROUP_EVENT:
            case PUBLIC_GROUP_EVENT:
            case PUBLIC_MEDIA:
            case CHAT_MEDIA:
            case PUBLIC_GROUP_ALBUM_MEDIA:
                // _messageType is read only in these media cases, so callers with other entity
                // types may pass null. A message type that is not image, video or PDF leaves the
                // path as the empty string.
                if (_messageType.isImage()) {
                    SharedPrefManager _sharedPrefManager = new SharedPrefManager(context);
                    _path = _sharedPrefManager.getValue("image_path");
                } else if (_messageType.isVideo()) {
                    SharedPrefManager _sharedPrefManager = new SharedPrefManager(context);
                    _path = _sharedPrefManager.getValue("video_path");
                } else if (_messageType.isPDF()) {
                    SharedPrefManager _sharedPrefManager = new SharedPrefManager(context);
                    _path = _sharedPrefManager.getValue("pdf_path");
                }
                break;
            case PUBDATE_DOWNL_CACHE_HACK:
                SharedPrefManager _sharedPrefManager = new SharedPrefManager(context);
                // The day folder goes under the stored cache root: a root of "/c" gives "/c/"
                // followed by the name from Util.getTodayCacheFolderName().
                _path = _sharedPrefManager.getValue("pubd_cache") + "/" + Util.getTodayCacheFolderName();
                try {
                    File file = new File(_path);
                    if (!file.exists()) {
                        // mkdir creates only the last path segment, so the cache root must already
                        // exist. Its boolean result is ignored, and the path is returned whether
                        // or not the folder was created.
                        file.mkdir();
                    }
                } catch (Exception e) {
                    // A failure is only logged; the caller still receives the computed path.
                    Log.e(Util.getTAG(MediaPathHelper.class), "Exception", e);
                }
                break;
            case CONFIDENTIAL_MEDIA:
                _sharedPrefManager = new SharedPrefManager(context);
                _path = _sharedPrefManager.getValue("confidential_media_path");
                break;
            default:
                break;
        }
        return _path;
    }

    public static String getPathForProfileExtras(Context context) {
        SharedPrefManager sharedPrefManager = new SharedPrefManager(context);
        String path = sharedPrefManager.getValue("profile_extras_path");
        return path;
    }

    public static String getPathForMediaExtras(Context context) {
        SharedPrefManager sharedPrefManager = new SharedPrefManager(context);
        String path = sharedPrefManager.getValue("profile_extras_path");
        return path;
    }
}
