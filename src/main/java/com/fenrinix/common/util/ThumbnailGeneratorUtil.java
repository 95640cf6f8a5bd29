/*
 * Re-encodes an image file as a PNG in a given folder and returns the new file's path, or "" on
 * failure. The image is decoded and written at full size, with no scaling. A fresh file name is
 * chosen by retrying until no file of that name exists.
 */
package com.fenrinix.common.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ThumbnailGeneratorUtil {

    /**
     * Instance log tag, set in the constructor from Util.
     */
    String TAG = "";
    public ThumbnailGeneratorUtil() {
        TAG = Util.getTAG(ThumbnailGeneratorUtil.class);
    }

    public String createThumbnail(String imageUrl, String rootUrl){
        FileInputStream fis = null;
        File imagefile = new File(imageUrl);
        try {
            fis = new FileInputStream(imagefile);
        } catch (FileNotFoundException e) {
            Log.e(TAG, "EXCEPTION: ", e);
            // A missing or unreadable source returns "" and writes nothing.
            return "";
        }
        String thumbnailFileName = "fenrinix_thumb_"+Util.getCurrentLocalTime()+ ".png";
        File thumbnailFile = new File(rootUrl, thumbnailFileName);
        // Repeats until the name is unused in rootUrl, so an existing thumbnail is never
        // overwritten.
        while (thumbnailFile.exists()){
            thumbnailFileName = "fenrinix_thumb_"+Util.getCurrentLocalTime()+ ".png";
            thumbnailFile = new File(rootUrl, thumbnailFileName);
        }

        // If the data cannot be decoded, bm is null; the compress call below then throws, and the
        // catch returns "".
        Bitmap bm = BitmapFactory.decodeStream(fis);
        try {
            fis.close();
        } catch (IOException e) {
            Log.e(TAG, "EXCEPTION: ", e);
        }

        OutputStream fout = null;
        try {
            fout = new FileOutputStream(thumbnailFile);
        } catch (FileNotFoundException e) {
            Log.e(TAG, "EXCEPTION: ", e);
            return "";
        }
        try{
            bm.compress(Bitmap.CompressFormat.PNG, 100, fout);
            fout.flush();
        }catch (Exception ex){
            Log.e(TAG, "EXCEPTION: ", ex);
            return "";
        }finally {
            try {
                // Runs on both the success and failure paths, so the output stream is always
                // closed.
                fout.close();
            } catch (IOException e) {
                Log.e(TAG, "EXCEPTION: ", e);
            }
        }



        // The path is built from rootUrl, so it is absolute only if rootUrl is.
        return thumbnailFile.toString();

    }
}
