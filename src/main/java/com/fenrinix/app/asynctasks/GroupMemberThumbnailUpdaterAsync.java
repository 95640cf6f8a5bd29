/*
 * Generates a thumbnail for one group member off the main thread and hands the result back through
 * a callback. The constructor captures the member id, source image, target folder and key-contact
 * flag. doInBackground runs the thumbnail generator on the worker thread. onPostExecute then runs
 * on the main thread and passes the result, with the stored id and flag, to the callback.
 */
package com.fenrinix.app.asynctasks;

import android.os.AsyncTask;
import android.util.Log;

import com.fenrinix.common.util.ThumbnailGeneratorUtil;

public class GroupMemberThumbnailUpdaterAsync extends AsyncTask<Void, String, String> {

    private final INewGroupMemberThumbnailCallback thumbnailCallback;
    private final int groupMemberId;
    private final String folder;
    private final String sourceImage;
    private final boolean isKeyContact;


    public GroupMemberThumbnailUpdaterAsync(INewGroupMemberThumbnailCallback thumbnailCallback,
                                            int groupMemberId,
                                            String sourceImage,
                                            String folder, boolean isKeyContact) {
        this.thumbnailCallback = thumbnailCallback;
        this.groupMemberId = groupMemberId;
        this.sourceImage = sourceImage;
        this.folder = folder;
        this.isKeyContact = isKeyContact;
    }

    @Override
    protected String doInBackground(Void... voids) {
        try {
            ThumbnailGeneratorUtil thumbnailGeneratorUtil = new ThumbnailGeneratorUtil();
            return thumbnailGeneratorUtil.createThumbnail(sourceImage, folder);

        } catch (Exception e) {
            // Any failure is logged and swallowed, so onPostExecute still runs and the callback
            // receives a null thumbnail.
            Log.e("ThumbnailGeneratorUtil:", "EXCEPTION", e);
        }
        return null;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        // The id and flag are not used by the background work; they are carried through so the
        // receiver can tell which member the thumbnail belongs to.
        thumbnailCallback.onNewMemberThumbnailCreated(groupMemberId, s, isKeyContact);
    }

    public interface INewGroupMemberThumbnailCallback {
        void onNewMemberThumbnailCreated(int groupMemberId, String thumbnailImage, boolean isKeyContact);
    }
}
