/*
 * Downloads profile and QR images for contacts, groups and group members, then records the local
 * paths. doInBackground checks connectivity, starts a response HandlerThread and a
 * DownloadImageThread worker, sorts the trackers by entity type value, queues each one and then
 * asks the worker to quit safely. Each finished download calls onImageDownloaded on the response
 * thread. That method makes thumbnails where needed and updates preferences and database tables.
 * For contact and group profile images it also posts an EventBus event.
 */
package com.fenrinix.comm.services;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.fenrinix.comm.eventobjects.GroupProfileUpdateEvent;
import com.fenrinix.common.async.AsyncTask;
import com.fenrinix.common.constants.MessageType;
import com.fenrinix.common.infomessages.ContactPhotoUpdateEvent;
import com.fenrinix.common.util.DownloadTracker;
import com.fenrinix.common.util.MediaEntityType;
import com.fenrinix.common.util.NetworkUtil;
import com.fenrinix.common.util.ThumbnailGeneratorUtil;
import com.fenrinix.common.util.Util;
import com.fenrinix.db.cachedata.SharedPrefManager;
import com.fenrinix.db.helper.MediaPathHelper;
import com.fenrinix.db.tables.ContactTable;
import com.fenrinix.db.tables.GroupMemberTable;
import com.fenrinix.db.tables.GroupTable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Downloads a list of pictures in bulk in the background.
 */
public class PicsDownloadBackgroundExec extends AsyncTask<Void, Void, Void> implements DownloadImageThread.Callback {
    String TAG = Util.getTAG(PicsDownloadBackgroundExec.class);

    private List<DownloadTracker> pictureDownloadTrackerList = new ArrayList<>();
    private DownloadImageThread downloadImageThread;
    /**
     * Read once from preferences at construction and compared against contact ids in later
     * callbacks.
     */
    private final String MY_CONTACT_ID;
    Context context;

    /**
     * The list is kept by reference, and Collections.sort in doInBackground reorders it in place,
     * so the caller's list changes order too.
     */
    public PicsDownloadBackgroundExec(Context c, List<DownloadTracker> pictureDownloadTrackerList) {
        context = c;
        MY_CONTACT_ID = new SharedPrefManager(c).getValue("my_contact_id");
        this.pictureDownloadTrackerList = pictureDownloadTrackerList;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Void doInBackground(Void arg0) {
        try {
            // When offline, nothing is queued and no thread is started.
            if (NetworkUtil.isConnectedToInternet(context)) {
                // Callbacks run on this separate thread, so database writes and thumbnail creation
                // stay off both the worker and the task thread.
                HandlerThread responseHandlerThread = new HandlerThread(TAG);
                responseHandlerThread.start();
                Handler responseHandler = new Handler(responseHandlerThread.getLooper());

                downloadImageThread = new DownloadImageThread(responseHandler, context, this);
                // With a null list the worker is created but never started.
                if (pictureDownloadTrackerList != null) {
                    downloadImageThread.start();
                    downloadImageThread.prepareHandler();
                    if (pictureDownloadTrackerList != null && pictureDownloadTrackerList.size() > 0) {
                        // Trackers with smaller getTypeValue values are queued first. For example,
                        // values 3, 1, 3 become 1, 3, 3, and the two 3s keep their relative order
                        // because Collections.sort is stable.
                        Collections.sort(pictureDownloadTrackerList, new TrackerCompare());
                        preparePicDownloadList();
                    }
                    // The worker ends once it has handled every queued download.
                    downloadImageThread.quitSafely();
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "EXCEPTION", e);
        }
        return null;
    }

    @Override
    protected void onBackgroundError(Exception e) {
        Log.e(TAG, "EXCEPTION", e);
    }

    private void preparePicDownloadList() {
        for (final DownloadTracker downloadTracker : pictureDownloadTrackerList) {
            // The reference id becomes Message.what, so it must parse as an int or queueTask
            // throws.
            downloadImageThread.queueTask(downloadTracker.getReferenceId(), downloadTracker);
        }
    }

    @Override
    public void onImageDownloaded(MediaEntityType mediaEntityType, String targetRecordId, String downloadedImagePath) {
        // Called on the response thread. savePath depends only on the entity type and is passed to
        // generateThumbnail as the thumbnail destination.
        String savePath = MediaPathHelper.getLocalDownloadPath(context, mediaEntityType, MessageType.IMAGE);
        switch (mediaEntityType) {
            case CHAT_MEDIA:
            case CONFIDENTIAL_MEDIA:
                // This exception is thrown on the response handler's thread and is not caught
                // here.
                throw new IllegalArgumentException("Chat Media is not supported");
            case USER_PROF_PIC: {
                //NOTE: For a Contact the targetRecordId is the contactId
                String thumbnailPath = generateThumbnail(downloadedImagePath, savePath);
                // Parsing and re-stringifying normalises the id: "0042" becomes 42 and is compared
                // as "42".
                long lSelectedContactId = Long.parseLong(targetRecordId);
                if (MY_CONTACT_ID.equals(String.valueOf(lSelectedContactId))) {
                    // Only the user's own contact also updates the preferences; every contact row
                    // is updated below.
                    new SharedPrefManager(context).setLocalProfilePath(downloadedImagePath);
                    new SharedPrefManager(context).setLocalThumbProfilePath(thumbnailPath);
                }
                new ContactTable(context).updateContactImages(lSelectedContactId, downloadedImagePath, thumbnailPath);
                // Subscribers receive both the full image path and the thumbnail path; the latter
                // is empty if thumbnail creation failed.
                EventBus.getDefault().post(new ContactPhotoUpdateEvent(lSelectedContactId, downloadedImagePath, thumbnailPath));
                break;
            }
            case USER_QR_IMG: {
                long lSelectedContactId = Long.parseLong(targetRecordId);
                if (MY_CONTACT_ID.equals(String.valueOf(lSelectedContactId))) {
                    new SharedPrefManager(context).setLocalQrPath(downloadedImagePath);
                }
                break;
            }
            case GROUP_PROF_IMG:
            case PUBLIC_GROUP_PROF: {
                String thumbnailPath = generateThumbnail(downloadedImagePath, savePath);
                new GroupTable(context).updateGroupImageLocal(targetRecordId, downloadedImagePath, thumbnailPath);
                // Unlike the contact event, this event carries savePath rather than the downloaded
                // file or thumbnail path.
                EventBus.getDefault().post(new GroupProfileUpdateEvent(targetRecordId, savePath));
                break;
            }
            case GROUP_QR_IMG: {
                // QR images are stored without a thumbnail.
                new GroupTable(context).updateGroupQrcodeLocal(targetRecordId, downloadedImagePath);
                break;
            }
            case GROUP_MEMBER_QR_IMG: {
                new GroupMemberTable(context).updateGroupMemberLocalQrImage(targetRecordId, downloadedImagePath);
                break;
            }
            case GROUP_MEMBER_PROF_IMG: {
                String thumbnailPath = generateThumbnail(downloadedImagePath, savePath);
                new GroupMemberTable(context).updateGroupMemberLocalImages(targetRecordId, downloadedImagePath, thumbnailPath);
                break;
            }

            // Any other entity type is silently ignored.
            default:
                break;
        }

    }

    /**
     * Returns an empty string when thumbnail creation throws, and callers store that empty value
     * as the thumbnail path.
     */
    private String generateThumbnail(String downloadedImagePath, String savePath) {
        String thumbnailPath = "";
        try {
            ThumbnailGeneratorUtil thumbnailGeneratorUtil = new ThumbnailGeneratorUtil();
            thumbnailPath = thumbnailGeneratorUtil.createThumbnail(downloadedImagePath, savePath);
        } catch (Exception e) {
            Log.e(TAG, "EXCEPTION", e);
        }
        return thumbnailPath;
    }


    @Override
    protected void onPostExecute(Void result) {
    }

    /**
     * Orders by entity type: the same type compares equal, and different types compare by
     * getTypeValue in ascending order.
     */
    class TrackerCompare implements Comparator<DownloadTracker> {

        @Override
        public int compare(DownloadTracker o1, DownloadTracker o2) {
            if (o1.getJobEntityType() == o2.getJobEntityType()) {
                return 0;
            } else if (o1.getJobEntityType().getTypeValue() > o2.getJobEntityType().getTypeValue()) {
                return 1;
            }
            return -1;
        }
    }
}
