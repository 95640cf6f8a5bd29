/*
 * Uploads a list of local media items in parallel and gathers their cloud references in item
 * order. The constructor builds one UploadTracker per item, with the item's list index as its
 * reference id. uploadMedia starts a separate AwsS3Client for each tracker, and each success
 * stores its URL at that index and marks the tracker done. When no tracker is pending, complete()
 * reports the whole list. Any single failure is forwarded at once, and because the failed tracker
 * is never marked done, that batch never reaches the success report.
 */
package com.fenrinix.webapi.cloudUploads;

import android.content.Context;
import android.util.Log;

import com.fenrinix.common.constants.MessageType;
import com.fenrinix.common.pojos.MediaArrayCloudRef;
import com.fenrinix.common.pojos.MediaLocalItem;
import com.fenrinix.common.util.MediaEntityType;
import com.fenrinix.common.util.UploadTracker;
import com.fenrinix.common.util.Util;
import com.fenrinix.webapi.apiresponse.listener.ICommunicationMediaUploadTask;

import java.util.ArrayList;
import java.util.List;

public class UploadBulkUtil implements AwsS3Client.AwsS3Callback {
    private final long refId;
    private final Context context;
    private final List<MediaLocalItem> localItemList;
    private final MediaEntityType type;
    /**
     * Filled by index as uploads finish, not in completion order, and holds null gaps until every
     * lower index has succeeded.
     */
    private List<MediaArrayCloudRef> cloudRefList;
    private List<UploadTracker> trackerList;
    /**
     * Set only in uploadMedia, so that call must come before any S3 callback can arrive.
     */
    private ICommunicationMediaUploadTask bulkCallback;

    public UploadBulkUtil(Context mContext, List<MediaLocalItem> localItemList, MediaEntityType type, long refId) {
        if (localItemList == null || localItemList.size() == 0) {
            throw new IllegalArgumentException("localItemList cannot be null");
        }
        this.context = mContext;
        this.localItemList = localItemList;
        this.type = type;
        this.refId = refId;
        initOutputList();
        prepareTrackerList();
    }

    public void uploadMedia(ICommunicationMediaUploadTask bulkCallback) {
        if (bulkCallback == null) {
            throw new IllegalArgumentException("status callback is required");
        }

        this.bulkCallback = bulkCallback;

        if (trackerList != null && trackerList.size() > 0) {
            for (UploadTracker tracker : trackerList) {
                beginUpload(tracker);
                // The flag was already set in prepareTrackerList; the done flag, not the started
                // flag, decides completion.
                tracker.setStarted(true);
            }
        } else {
            complete();
        }
    }

    private void beginUpload(UploadTracker tracker) {
        new AwsS3Client(context, this).uploadToServer(tracker);
    }

    /**
     * Creates one upload tracker per local media item; the item's index is used as the tracker reference id.
     */
    private void prepareTrackerList() {
        int size = localItemList.size();
        trackerList = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            UploadTracker uploadTracker = new UploadTracker(localItemList.get(i).getLocalImagePath(), localItemList.get(i).getMessageType(),
                    type, String.valueOf(i));
            uploadTracker.setStarted(true);
            if (type.isAlbumType()) {
                // Album uploads use the bulk reference id as the folder identifier, which
                // AwsS3Util turns into "group/albums/" followed by that id.
                uploadTracker.setIdentifier(String.valueOf(refId));
            }
            trackerList.add(uploadTracker);
        }
    }

    private void initOutputList() {
        int size = localItemList.size();
        cloudRefList = new ArrayList<>(size);
    }

    private void reportFailure(AwsS3Client.S3FailureReasons failureReason) {
        Log.e("reportFailure() -> ", failureReason.name());
        bulkCallback.onAnyFailure(failureReason, refId);
    }

    private void reportSuccess(String cloudUrl, String trackerReferenceId) {
        // The reference id is always a stringified index from prepareTrackerList, e.g. "2" selects
        // the third tracker and the third item.
        int trackerReferenceIdInt = Integer.parseInt(trackerReferenceId);
        trackerList.get(trackerReferenceIdInt).setDone(true);
        MessageType messageType = localItemList.get(trackerReferenceIdInt).getMessageType();
        // uploads may finish out of order, so make room up to the item's index
        while (cloudRefList.size() <= trackerReferenceIdInt) {
            cloudRefList.add(null);
        }
        // For example, when index 2 finishes first the list becomes [null, null, ref2], and later
        // successes overwrite the nulls.
        cloudRefList.set(trackerReferenceIdInt, new MediaArrayCloudRef(cloudUrl, messageType));
        // Completion is decided by the done flags, not by the list size, because padding can fill
        // the list before every item has succeeded.
        if (getPendingItemCount() == 0) {
            complete();
        }
    }

    private void complete() {
        // An empty list reports Upload_Failed instead of success.
        if (cloudRefList == null || cloudRefList.size() <= 0) {
            bulkCallback.onAnyFailure(AwsS3Client.S3FailureReasons.Upload_Failed, refId);
        } else {
            try {
                bulkCallback.onUploadAllSuccess(cloudRefList, refId);
            } catch (Exception e) {
                // An exception thrown by the success handler becomes a Code_Exception failure for
                // the same reference id.
                bulkCallback.onAnyFailure(AwsS3Client.S3FailureReasons.Code_Exception, refId);
                Log.e(Util.getTAG(Util.class), "EXCEPTION", e);
            }
        }
    }

    private int getPendingItemCount() {
        int count = 0;
        for (UploadTracker uploadTracker : trackerList) {
            if (!uploadTracker.isDone()) {
                count++;
            }
        }
        return count;
    }

    /**
     * Interface Methods
     */
    @Override
    public void onS3ClientSuccess(String aux_cloudUrl, String ref) {
        reportSuccess(aux_cloudUrl, ref);
    }

    @Override
    public void onS3ClientFailure(AwsS3Client.S3FailureReasons failureReason, String ref) {
        Log.e("AWS", "onS3ClientFailure -> " + failureReason.name());
        reportFailure(failureReason);
    }
}
