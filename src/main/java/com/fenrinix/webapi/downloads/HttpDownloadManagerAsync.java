/*
 * Runs a plain HTTP bulk download for one local message and reports its lifecycle as
 * MediaDownloadEvent posts on the default EventBus. The constructor resolves the target directory
 * from the entity type and message type. doInBackground posts a started event and hands the list
 * to HttpBulkDownloadWithCallbacks, with this task as listener. The listener methods turn the
 * final outcome into a success, disk_space_issue or retry event, each tagged with the local
 * message id.
 */
package com.fenrinix.webapi.downloads;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.fenrinix.common.constants.MediaCloudProgressState;
import com.fenrinix.common.constants.MessageType;
import com.fenrinix.common.pojos.MediaArrayCloudRef;
import com.fenrinix.common.pojos.MediaDownloadEvent;
import com.fenrinix.common.pojos.MediaLocalItem;
import com.fenrinix.common.util.MediaEntityType;
import com.fenrinix.common.util.Util;
import com.fenrinix.db.helper.MediaPathHelper;
import com.fenrinix.webapi.apiresponse.WebCallFailureReasons;
import com.fenrinix.webapi.apiresponse.listener.IHttpBulkDownloadCallback;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class HttpDownloadManagerAsync extends AsyncTask<Void, Void, Void> implements IHttpBulkDownloadCallback {
    String TAG;
    Context context;
    List<MediaArrayCloudRef> cloudRefList;
    String downloadToPath;
    boolean isPubdates;
    long localMessageId;
    MessageType messageType;
    MediaEntityType mediaEntityType;

    public HttpDownloadManagerAsync(final Context context, final List<MediaArrayCloudRef> cloudRefList, final MediaEntityType mediaEntityType, final long localMessageId, final MessageType messageType) {
        this.TAG = Util.getTAG(HttpDownloadManagerAsync.class);
        this.downloadToPath = "";
        this.isPubdates = false;
        this.context = context;
        this.cloudRefList = cloudRefList;
        this.localMessageId = localMessageId;
        this.messageType = messageType;
        this.mediaEntityType = mediaEntityType;
        // For this type the directory is resolved with the pubdate type, but downloads are then
        // tracked as PUBLIC_MEDIA. Files therefore land in the pubdate location while carrying the
        // public media entity type.
        if (mediaEntityType == MediaEntityType.PUBDATE_DOWNL_CACHE_HACK) {
            this.isPubdates = true;
            this.downloadToPath = MediaPathHelper.getLocalDownloadPath(context, MediaEntityType.PUBDATE_DOWNL_CACHE_HACK, messageType);
            this.mediaEntityType = MediaEntityType.PUBLIC_MEDIA;
        }
        else {
            this.downloadToPath = MediaPathHelper.getLocalDownloadPath(context, mediaEntityType, messageType);
            this.mediaEntityType = mediaEntityType;
        }
    }

    protected void onPreExecute() {
        super.onPreExecute();
    }

    /**
     * Returns right after the per-item tasks are started; results arrive later through the
     * listener methods, not through onPostExecute.
     */
    protected Void doInBackground(final Void... voids) {
        if (this.cloudRefList != null && this.cloudRefList.size() > 0) {
            this.sendProgressEvent(this.localMessageId, MediaCloudProgressState.started, null, this.messageType);
            new HttpBulkDownloadWithCallbacks(this.context, this.cloudRefList, this.mediaEntityType, this.downloadToPath, this.messageType).downloadMedia(this);
        }
        else {
            // A null or empty list throws here on the background thread, before any started event
            // is posted.
            throw new IllegalArgumentException("No items in localItemList");
        }
        return null;
    }

    /**
     * localItemList is null for every state except success, and the message id lets subscribers
     * match the event to their message.
     */
    private void sendProgressEvent(final long messageId, final MediaCloudProgressState downloadProgressStatus, final List<MediaLocalItem> localItemList, final MessageType messageType) {
        Log.e(this.TAG, "sendProgressEvent: " + downloadProgressStatus.name());
        final MediaDownloadEvent mediaDownloadEvent = new MediaDownloadEvent();
        mediaDownloadEvent.messageId = messageId;
        mediaDownloadEvent.downloadProgressStatus = downloadProgressStatus;
        mediaDownloadEvent.localItemList = localItemList;
        mediaDownloadEvent.messageType = messageType;
        EventBus.getDefault().post(mediaDownloadEvent);
    }

    @Override
    public void onDownloadAllSuccess(final List<MediaLocalItem> list, final MessageType messageType) {
        this.sendProgressEvent(this.localMessageId, MediaCloudProgressState.success, list, messageType);
    }

    @Override
    public void onAnyFailure(final WebCallFailureReasons webCallFailureReasons) {
        // Only IOException maps to disk_space_issue. Network errors such as an unknown host are
        // IOException subclasses, so they also arrive with this reason.
        if (webCallFailureReasons == WebCallFailureReasons.IOException) {
            this.sendProgressEvent(this.localMessageId, MediaCloudProgressState.disk_space_issue, null, this.messageType);
        }
        else {
            this.sendProgressEvent(this.localMessageId, MediaCloudProgressState.retry, null, this.messageType);
        }
    }
}
