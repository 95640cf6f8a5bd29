/*
 * Runs an S3 bulk download for one local message on the project's own AsyncTask type and reports
 * progress as MediaDownloadEvent posts on the default EventBus. doInBackground posts a started
 * event and builds an S3DownloadWithCallbacks over the list. It may redirect that object's
 * download path, then starts it with this task as listener. The listener methods then post success
 * with the saved items, or disk_space_issue or retry.
 */
package com.fenrinix.webapi.downloads;

import android.content.Context;
import android.util.Log;

import com.fenrinix.common.async.AsyncTask;
import com.fenrinix.common.constants.MediaCloudProgressState;
import com.fenrinix.common.constants.MessageType;
import com.fenrinix.common.pojos.MediaArrayCloudRef;
import com.fenrinix.common.pojos.MediaDownloadEvent;
import com.fenrinix.common.pojos.MediaLocalItem;
import com.fenrinix.common.util.MediaEntityType;
import com.fenrinix.common.util.Util;
import com.fenrinix.db.helper.MediaPathHelper;
import com.fenrinix.webapi.apiresponse.listener.IS3MediaDownloadTask;
import com.fenrinix.webapi.cloudUploads.AwsS3Client;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class S3DownloadManagerAsync extends AsyncTask<Void, Void, Void> implements IS3MediaDownloadTask {
    Context context;
    List<MediaArrayCloudRef> cloudRefList;
    boolean isPubdates = false;
    long localMessageId;
    MessageType messageType;
    MediaEntityType mediaEntityType;
    String TAG = Util.getTAG(S3DownloadManagerAsync.class);

    public S3DownloadManagerAsync(Context context, List<MediaArrayCloudRef> cloudRefList, MediaEntityType mediaEntityType, long localMessageId, MessageType messageType, boolean isRetry) {
        this.context = context;
        this.cloudRefList = cloudRefList;
        this.localMessageId = localMessageId;
        this.messageType = messageType;
        // The pubdate type is swapped for PUBLIC_MEDIA for tracking, and isPubdates remembers the
        // swap so doInBackground can restore the pubdate directory.
        if (mediaEntityType == MediaEntityType.PUBDATE_DOWNL_CACHE_HACK) {
            this.isPubdates = mediaEntityType == MediaEntityType.PUBDATE_DOWNL_CACHE_HACK;
            this.mediaEntityType = MediaEntityType.PUBLIC_MEDIA;
        } else {
            this.mediaEntityType = mediaEntityType;
        }
    }

    protected void onPreExecute() {
        super.onPreExecute();
    }

    protected Void doInBackground(final Void v) {
        if (this.cloudRefList != null && this.cloudRefList.size() > 0) {
            this.sendProgressEvent(this.localMessageId, MediaCloudProgressState.started, null, this.messageType);
            final S3DownloadWithCallbacks s3DownloadWithCallbacks = new S3DownloadWithCallbacks(this.context, this.cloudRefList, this.mediaEntityType, this.messageType);
            // setDownloadPath has to run between construction and downloadMedia, because the
            // trackers copy the path when they are built and downloadMedia hands them to the
            // client.
            if (this.isPubdates) {
                s3DownloadWithCallbacks.setDownloadPath(MediaPathHelper.getLocalDownloadPath(this.context, MediaEntityType.PUBDATE_DOWNL_CACHE_HACK, this.messageType));
            }
            s3DownloadWithCallbacks.downloadMedia(this);
        } else {
            // A null or empty list throws before any event is posted.
            throw new IllegalArgumentException("No items in localItemList");
        }
        return null;
    }

    /**
     * Nothing is posted here; the final event comes from the listener methods once the downloads
     * finish.
     */
    protected void onPostExecute(final Void v) {
    }

    /**
     * The item list is filled only for success events; all other events send null.
     */
    private void sendProgressEvent(final long messageId, final MediaCloudProgressState downloadProgressStatus, final List<MediaLocalItem> localItemList, final MessageType messageType) {
        final MediaDownloadEvent mediaDownloadEvent = new MediaDownloadEvent();
        mediaDownloadEvent.messageId = messageId;
        mediaDownloadEvent.downloadProgressStatus = downloadProgressStatus;
        mediaDownloadEvent.localItemList = localItemList;
        mediaDownloadEvent.messageType = messageType;
        EventBus.getDefault().post(mediaDownloadEvent);
    }

    /**
     * Only logs; no failure event is posted for an exception passed in here.
     */
    protected void onBackgroundError(final Exception ex) {
        Log.e(this.TAG, "EXCEPTION", ex);
    }

    @Override
    public void onDownloadAllSuccess(final List<MediaLocalItem> list, final MessageType messageType) {
        this.sendProgressEvent(this.localMessageId, MediaCloudProgressState.success, list, messageType);
    }

    @Override
    public void onAnyFailure(final AwsS3Client.S3FailureReasons s3FailureReasons) {
        // File_Issue is the only reason shown as a disk space problem. Every other reason asks for
        // a retry, including Code_Exception and Download_Failed from S3DownloadWithCallbacks.
        if (s3FailureReasons == AwsS3Client.S3FailureReasons.File_Issue) {
            this.sendProgressEvent(this.localMessageId, MediaCloudProgressState.disk_space_issue, null, this.messageType);
        }
        else {
            this.sendProgressEvent(this.localMessageId, MediaCloudProgressState.retry, null, this.messageType);
        }
    }
}
