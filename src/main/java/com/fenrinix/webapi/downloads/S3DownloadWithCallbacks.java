/*
 * Downloads a list of S3 cloud references in parallel through AwsS3Client and returns the saved
 * files to an IS3MediaDownloadTask in input order. The constructor resolves a default directory
 * and sizes a result list of nulls. It also builds one DownloadTracker per reference, carrying its
 * URL, type, index-string id, pubdate flag and directory. setDownloadPath may change the directory
 * before downloadMedia starts one client per tracker. Successes parse the id back to an index and
 * fill that slot, and once no tracker is pending the whole list is delivered; any failure is
 * passed on immediately with its S3 reason.
 */
package com.fenrinix.webapi.downloads;

import android.content.Context;
import android.util.Log;

import com.fenrinix.common.constants.MessageType;
import com.fenrinix.common.pojos.MediaArrayCloudRef;
import com.fenrinix.common.pojos.MediaLocalItem;
import com.fenrinix.common.util.DownloadTracker;
import com.fenrinix.common.util.MediaEntityType;
import com.fenrinix.common.util.Util;
import com.fenrinix.db.helper.MediaPathHelper;
import com.fenrinix.webapi.apiresponse.listener.IS3MediaDownloadTask;
import com.fenrinix.webapi.cloudUploads.AwsS3Client;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class S3DownloadWithCallbacks implements AwsS3Client.AwsS3Callback {
    private String downloadPath;
    /**
     * Copied into each tracker when the list is built in the constructor, so later changes do not
     * reach existing trackers.
     */
    boolean isPubdate = false;
    private final Context context;
    private final List<MediaArrayCloudRef> cloudRefList;
    private List<MediaLocalItem> localItemList;
    private final MessageType messageType;
    private IS3MediaDownloadTask statusCallback;
    private final MediaEntityType type;
    private List<DownloadTracker> trackerList;

    public S3DownloadWithCallbacks(final Context context, final List<MediaArrayCloudRef> cloudRefList, final MediaEntityType type, final MessageType messageType) {
        this.downloadPath = "";
        // Null and empty lists both throw, so downloadMedia always finds at least one tracker.
        if (cloudRefList == null || cloudRefList.size() == 0) {
            throw new IllegalArgumentException("cloudRefList cannot be null");
        }
        this.context = context;
        this.cloudRefList = cloudRefList;
        this.type = type;
        // This default path is copied into each tracker by prepareTrackerList below.
        // setDownloadPath replaces it in every tracker.
        this.downloadPath = MediaPathHelper.getLocalDownloadPath(context, type, messageType);
        this.messageType = messageType;
        this.initOutputList();
        this.prepareTrackerList();
    }

    public void downloadMedia(final IS3MediaDownloadTask statusCallback) {
        if (statusCallback == null) {
            throw new IllegalArgumentException("status callback is required");
        }
        this.statusCallback = statusCallback;
        // Each tracker gets its own AwsS3Client instance. All of them report back to this object,
        // and the tracker id tells their results apart.
        if (this.trackerList != null && this.trackerList.size() > 0) {
            final Iterator<DownloadTracker> iterator = this.trackerList.iterator();
            while (iterator.hasNext()) {
                final DownloadTracker downloadTracker = iterator.next();
                this.beginDownload(downloadTracker);
                downloadTracker.setHasStarted(true);
            }
        }
        else {
            this.complete();
        }
    }

    private void prepareTrackerList() {
        if (this.cloudRefList == null) {
            return;
        }
        final int size = this.cloudRefList.size();
        this.trackerList = new ArrayList<DownloadTracker>();
        for (int i = 0; i < size; ++i) {
            // The id is the position: the first reference gets "0", and its result later goes to
            // slot 0.
            final DownloadTracker downloadTracker = new DownloadTracker(this.cloudRefList.get(i).getCloudUrl(), this.cloudRefList.get(i).getMessageType(), this.type, String.valueOf(i));
            downloadTracker.setHasStarted(true);
            downloadTracker.setPubdate(this.isPubdate);
            downloadTracker.setDownloadPath(this.downloadPath);
            this.trackerList.add(downloadTracker);
        }
    }

    private void beginDownload(final DownloadTracker trackerEntity) {
        new AwsS3Client(this.context, this).downloadFromServer(trackerEntity);
    }

    private void initOutputList() {
        final int size = this.cloudRefList.size();
        this.localItemList = new ArrayList<MediaLocalItem>(size);
        for (int i = 0; i < size; ++i) {
            this.localItemList.add(null);
        }
    }

    private void reportFailure(final AwsS3Client.S3FailureReasons s3FailureReasons) {
        this.statusCallback.onAnyFailure(s3FailureReasons);
    }

    /**
     * For video and PDF, the saved file path is kept as the thumbnail path and the main path is
     * left empty.
     */
    private void reportSuccess(String localPath, final String referenceId) {
        // Example: two references. A success for "1" fills slot 1 with one tracker still pending,
        // and complete runs only after "0" also succeeds.
        final int index = Integer.parseInt(referenceId);
        this.trackerList.get(index).setDone(true);
        final MessageType messageType = this.cloudRefList.get(index).getMessageType();
        String localThumbnailpath = "";
        if (messageType.isVideo() || messageType.isPDF()) {
            localThumbnailpath = localPath;
            localPath = "";
        }
        final MediaLocalItem mediaLocalItem = new MediaLocalItem(localPath, messageType);
        mediaLocalItem.setLocalThumbnailPath(localThumbnailpath);
        this.localItemList.set(index, mediaLocalItem);
        if (this.getPendingItemCount() == 0) {
            this.complete();
        }
    }

    private void complete() {
        // Reports Download_Failed when the list is null or empty; an exception from the success
        // handler is reported as Code_Exception.
        if (this.localItemList != null && this.localItemList.size() > 0) {
            try {
                this.statusCallback.onDownloadAllSuccess(this.localItemList, this.messageType);
            }
            catch (Exception ex) {
                this.statusCallback.onAnyFailure(AwsS3Client.S3FailureReasons.Code_Exception);
                Log.e(Util.getTAG(Util.class), "EXCEPTION", ex);
            }
        }
        else {
            this.statusCallback.onAnyFailure(AwsS3Client.S3FailureReasons.Download_Failed);
        }
    }

    private int getPendingItemCount() {
        int pendingCount = 0;
        // Counts trackers not marked done. A failed item is never marked, so after a failure this
        // count stays above zero.
        for (final DownloadTracker downloadTracker : this.trackerList) {
            if (!downloadTracker.isDone()) {
                pendingCount++;
            }
        }
        return pendingCount;
    }

    @Override
    public void onS3ClientSuccess(final String localPath, final String referenceId) {
        this.reportSuccess(localPath, referenceId);
    }

    @Override
    public void onS3ClientFailure(final AwsS3Client.S3FailureReasons s3FailureReasons, final String referenceId) {
        this.reportFailure(s3FailureReasons);
    }

    /**
     * Must be called before downloadMedia. trackerList is never null here, because the constructor
     * always builds it.
     */
    public void setDownloadPath(final String downloadPath) {
        this.downloadPath = downloadPath;
        for (final DownloadTracker downloadTracker : this.trackerList) {
            downloadTracker.setDownloadPath(downloadPath);
        }
    }
}
