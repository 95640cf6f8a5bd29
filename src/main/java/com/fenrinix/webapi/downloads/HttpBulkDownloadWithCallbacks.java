/*
 * Downloads a list of cloud URLs over plain HTTP in parallel and collects the saved files in input
 * order. The constructor sizes a result list of nulls and builds one tracker per reference, whose
 * reference id is its index as a string. downloadMedia then starts one WebDownloadFileAsync per
 * tracker, with this object as callback. Each success parses the id back to an index, marks that
 * tracker done and fills that slot; when no tracker is pending, the full list goes to the status
 * callback. Any failure is forwarded at once and leaves its tracker pending, so completion is not
 * reported after it.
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
import com.fenrinix.webapi.apiresponse.WebCallFailureReasons;
import com.fenrinix.webapi.apiresponse.listener.IDownloadTaskCallback;
import com.fenrinix.webapi.apiresponse.listener.IHttpBulkDownloadCallback;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class HttpBulkDownloadWithCallbacks implements IDownloadTaskCallback {
    String downloadPath = "";
    Context context;
    List<MediaArrayCloudRef> cloudRefList;
    List<MediaLocalItem> localItemList;
    MessageType messageType;
    IHttpBulkDownloadCallback statusCallback;
    MediaEntityType type;
    List<DownloadTracker> trackerList;

    /**
     * Throws for a null or empty list, so a constructed instance always has at least one tracker
     * and one result slot.
     */
    public HttpBulkDownloadWithCallbacks(final Context context, final List<MediaArrayCloudRef> cloudRefList, final MediaEntityType type, final String downloadPath, final MessageType messageType) {
        if (cloudRefList == null || cloudRefList.size() == 0) {
            throw new IllegalArgumentException("cloudRefList cannot be null");
        } else {
            this.context = context;
            this.cloudRefList = cloudRefList;
            this.type = type;
            this.downloadPath = downloadPath;
            this.messageType = messageType;
            // The result list is sized first so that every index a tracker carries already exists
            // when its download succeeds.
            this.initOutputList();
            this.prepareTrackerList();
        }
    }

    /**
     * statusCallback must be set before any task starts, since task results call back into
     * reportSuccess and reportFailure, which both use it.
     */
    public void downloadMedia(final IHttpBulkDownloadCallback statusCallback) {
        if (statusCallback == null) {
            throw new IllegalArgumentException("status callback is required");
        } else {
            this.statusCallback = statusCallback;
            if (this.trackerList != null && this.trackerList.size() > 0) {
                final Iterator<DownloadTracker> iterator = this.trackerList.iterator();
                while (iterator.hasNext()) {
                    final DownloadTracker downloadTracker = iterator.next();
                    this.beginDownload(downloadTracker);
                    downloadTracker.setHasStarted(true);
                }
            } else {
                this.complete();
            }
        }
    }

    private void prepareTrackerList() {
        if (this.cloudRefList == null) {
            return;
        }
        final int size = this.cloudRefList.size();
        this.trackerList = new ArrayList<DownloadTracker>();
        int i = 0;
        while (i < size) {
            // The id is the list position: the third reference gets "2", which reportSuccess
            // parses back to index 2.
            final DownloadTracker downloadTracker = new DownloadTracker(this.cloudRefList.get(i).getCloudUrl(), this.cloudRefList.get(i).getMessageType(), this.type, String.valueOf(i));
            downloadTracker.setHasStarted(true);
            this.trackerList.add(downloadTracker);
            ++i;
        }
    }

    private void beginDownload(final DownloadTracker trackerEntity) {
        new WebDownloadFileAsync(this.context, this, trackerEntity.getUrl(), this.downloadPath, String.valueOf(trackerEntity.getReferenceId()), trackerEntity.getJobEntityType()).execute(new Void[0]);
    }

    private void initOutputList() {
        final int size = this.cloudRefList.size();
        this.localItemList = new ArrayList<MediaLocalItem>(size);
        for (int i = 0; i < size; ++i) {
            this.localItemList.add(null);
        }
    }

    private void reportFailure(WebCallFailureReasons failureReason) {
        this.statusCallback.onAnyFailure(failureReason);
    }

    /**
     * For video and PDF, the saved file path is kept as the thumbnail path and the main path is
     * left empty.
     */
    private void reportSuccess(String localPath, final String referenceId) {
        // Example: three references with ids "0", "1" and "2". A success for "1" fills slot 1 and
        // leaves two pending, and complete runs only after the last of the three arrives, in any
        // order.
        int index = Integer.parseInt(referenceId);
        this.trackerList.get(index).setDone(true);
        final MessageType messageType = this.cloudRefList.get(index).getMessageType();
        String localThumbnailpath = "";
        if (messageType.isVideo() || messageType.isPDF()) {
            localThumbnailpath = localPath;
            localPath = "";
        }
        MediaLocalItem mediaLocalItem = new MediaLocalItem(localPath, messageType);
        mediaLocalItem.setLocalThumbnailPath(localThumbnailpath);
        this.localItemList.set(index, mediaLocalItem);
        if (this.getPendingItemCount() == 0) {
            this.complete();
        }
    }

    private void complete() {
        if (this.localItemList != null && this.localItemList.size() > 0) {
            // An exception thrown by the listener's success handler is turned into a CodeIssue
            // failure on the same listener.
            try {
                this.statusCallback.onDownloadAllSuccess(this.localItemList, this.messageType);
            } catch (Exception e) {
                this.statusCallback.onAnyFailure(WebCallFailureReasons.CodeIssue);
                Log.e(Util.getTAG(Util.class), "EXCEPTION", e);
            }
        }
        else {
            this.statusCallback.onAnyFailure(WebCallFailureReasons.CodeIssue);
        }
    }

    private int getPendingItemCount() {
        int pendingCount = 0;
        // Scans every tracker on each success, so n downloads cost n times n checks in total.
        for (final DownloadTracker downloadTracker : this.trackerList) {
            if (!downloadTracker.isDone()) {
                pendingCount++;
            }
        }
        return pendingCount;
    }

    @Override
    public void onDownloadSuccess(final String localPath, final String referenceId) {
        this.reportSuccess(localPath, referenceId);
    }

    @Override
    public void onDownloadFailure(final WebCallFailureReasons failureReason, final String referenceId) {
        this.reportFailure(failureReason);
    }
}
