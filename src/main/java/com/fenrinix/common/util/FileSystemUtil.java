/*
 * Small file helpers: size formatting is delegated to Util.formatSize, and the existence check
 * treats a null or empty path as a missing file.
 */
package com.fenrinix.common.util;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

public class FileSystemUtil {

    public static String formatBytesToDisplayFormat(Context context, long bytes) {
        return Util.formatSize(context, bytes);
    }

    public static boolean doesFileExist(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }
}
