/*
 * Builds a group's thumbnail in the background and stores the large image and the thumbnail for
 * that group in the local group table. It then reports the thumbnail to a callback on the main
 * thread. The thumbnail folder is read from shared preferences under "profile_thumb_path" when the
 * task is constructed. The result travels from the worker thread to onPostExecute through the
 * thumbnail field, not through the task's return value.
 */
package com.fenrinix.app.asynctasks;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.fenrinix.common.util.ThumbnailGeneratorUtil;
import com.fenrinix.common.util.Util;
import com.fenrinix.db.cachedata.SharedPrefManager;
import com.fenrinix.db.tables.GroupTable;

public class GroupThumbnailUpdaterAsync extends AsyncTask<Void, Void, Void> {

    private final Context context;
    INewThumbnailCallback thumbnailCallback;
    /**
     * Starts as an empty string and stays so if generation throws, in which case the callback
     * receives an empty string.
     */
    String thumbnail = "";
    String folder = "";
    int groupId;
    String bigImage;
    String TAG = "";


    public GroupThumbnailUpdaterAsync(Context context,
                                      INewThumbnailCallback thumbnailCallback,
                                      int groupId,
                                      String bigImage) {

        this.context = context;
        this.groupId = groupId;
        this.bigImage = bigImage;
        folder = new SharedPrefManager(context).getValue("profile_thumb_path");
        this.thumbnailCallback = thumbnailCallback;
        TAG = Util.getTAG(GroupThumbnailUpdaterAsync.class);

    }

    @Override
    protected Void doInBackground(Void... voids) {
        try {
            ThumbnailGeneratorUtil thumbnailGeneratorUtil = new ThumbnailGeneratorUtil();
            thumbnail = thumbnailGeneratorUtil.createThumbnail(bigImage, folder);

            // Reached only if thumbnail creation did not throw; if this update fails, the error is
            // logged but the new thumbnail is still reported.
            new GroupTable(context).updateGroupImageLocal(String.valueOf(groupId), bigImage, thumbnail);

        } catch (Exception e) {
            Log.e("ThumbnailGeneratorUtil:", "EXCEPTION", e);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void data) {
        super.onPostExecute(data);
        thumbnailCallback.onNewThumbnailCreated(groupId, thumbnail);
    }

    public interface INewThumbnailCallback {
        void onNewThumbnailCreated(int groupId, String thumbnail);
    }
}
