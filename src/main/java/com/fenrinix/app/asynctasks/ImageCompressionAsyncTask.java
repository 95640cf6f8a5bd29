/*
 * Compresses the image at a given path on a worker thread and leaves handling of the compressed
 * bytes to subclasses, which must implement onPostExecute. Only the first path argument is ever
 * used.
 */
package com.fenrinix.app.asynctasks;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.fenrinix.common.util.ImageCompressionUtil;
import com.fenrinix.common.util.Util;

public abstract class ImageCompressionAsyncTask extends AsyncTask<String, Void, byte[]> {

    private final Context context;
    IImageCompressAsyncCallback callback;
    String TAG;

    public ImageCompressionAsyncTask(Context context) {
        this.context = context;
        TAG = Util.getTAG(ImageCompressionAsyncTask.class);
    }


    @Override
    protected byte[] doInBackground(String... strings) {

        byte[] compressedData = null;
        try {
            // With no argument or a null first path, nothing is compressed and subclasses receive
            // null, the same value they get when compression throws.
            if (strings.length == 0 || strings[0] == null)
                return null;

            String path = strings[0];
            compressedData = ImageCompressionUtil.compressImage(path, context);


        } catch (Exception exception) {
            Log.e(TAG, "EXCEPTION", exception);
        }
        return compressedData;
    }

    @Override
    protected abstract void onPostExecute(byte[] bytes);

    public interface IImageCompressAsyncCallback {
        void onCompressFailure();

        void onCompressSuccess(byte[] imageBytes);
    }
}
