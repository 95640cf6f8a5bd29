/*
 * Runs one bulk media upload for a chat message in the background and broadcasts its progress on
 * the default EventBus. doInBackground posts a started event, then hands the list to
 * UploadBulkUtil with this task as the callback. The final outcome arrives later through
 * onUploadAllSuccess or onAnyFailure, and each posts a ChatMediaUploadEvent keyed by the message
 * id.
 */
package com.fenrinix.webapi.cloudUploads;

import android.content.Context;
import android.util.Log;

import com.fenrinix.common.async.AsyncTask;
import com.fenrinix.common.constants.MediaCloudProgressState;
import com.fenrinix.common.constants.MessageType;
import com.fenrinix.common.pojos.MediaArrayCloudRef;
import com.fenrinix.common.pojos.MediaLocalItem;
import com.fenrinix.common.util.MediaEntityType;
import com.fenrinix.common.util.Util;
import com.fenrinix.webapi.apiresponse.listener.ICommunicationMediaUploadTask;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class BulkChatMediaUploadAsync extends AsyncTask<Void, Void, Void> implements ICommunicationMediaUploadTask {
    String TAG = Util.getTAG(BulkChatMediaUploadAsync.class);
    private final Context context;
    private final List<MediaLocalItem> localMediaList;
    private final MediaEntityType mediaEntityType;
    private final long localMessageId;
    private final MessageType messageType;


    public BulkChatMediaUploadAsync(Context context, List<MediaLocalItem> localMediaItemList,
                                    MediaEntityType mediaEntityType, long localMessageId, MessageType messageType) {
        this.context = context;
        this.localMediaList = localMediaItemList;
        this.localMessageId = localMessageId;
        this.mediaEntityType = mediaEntityType;
        this.messageType = messageType;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Void doInBackground(Void aVoid) {
        // A null or empty list throws before any event is posted, so subscribers never see a
        // started event for it.
        if (localMediaList == null || localMediaList.size() <= 0) {
            throw new IllegalArgumentException("No items in localItemList");
        }

        sendProgressEvent(localMessageId, MediaCloudProgressState.started, null, messageType);
        // Returns as soon as the uploads are started; completion is reported through the
        // callbacks, not by this return.
        new UploadBulkUtil(context, localMediaList, mediaEntityType, localMessageId).uploadMedia(this);
        return null;
    }

    /**
     * Every event except success passes a null list, which replaces the event's default empty
     * list, so subscribers must handle a null cloudRefList.
     */
    private void sendProgressEvent(long mId, MediaCloudProgressState uploadProgressStatus,
                                   List<MediaArrayCloudRef> cloudRefList, MessageType messageType) {
        ChatMediaUploadEvent progressEvent = new ChatMediaUploadEvent();
        progressEvent.messageId = mId;
        progressEvent.uploadProgressStatus = uploadProgressStatus;
        progressEvent.cloudRefList = cloudRefList;
        progressEvent.messageType = messageType;
        EventBus.getDefault().post(progressEvent);
    }


    @Override
    public void onUploadAllSuccess(List<MediaArrayCloudRef> successCloudRefList, long refId) {
        sendProgressEvent(refId, MediaCloudProgressState.success, successCloudRefList, messageType);
    }

    @Override
    public void onAnyFailure(AwsS3Client.S3FailureReasons failureReason, long refId) {
        // A file problem such as a missing local file becomes disk_space_issue; every other
        // reason, including Code_Exception, asks for a retry.
        if (failureReason == AwsS3Client.S3FailureReasons.File_Issue)
            sendProgressEvent(refId, MediaCloudProgressState.disk_space_issue, null, messageType);
        else
            sendProgressEvent(refId, MediaCloudProgressState.retry, null, messageType);
    }

    @Override
    protected void onBackgroundError(Exception e) {
        Log.e(TAG, "EXCEPTION", e);
    }

    @Override
    protected void onPostExecute(Void aVoid) {
    }


    /**
     * A non-static inner class, so each instance holds a reference to the task; isRetryAttempt
     * stays false for every event posted here.
     */
    public class ChatMediaUploadEvent {
        public MediaCloudProgressState uploadProgressStatus = MediaCloudProgressState.success;
        public long messageId;
        public MessageType messageType;
        public List<MediaArrayCloudRef> cloudRefList = new ArrayList<>();
        public boolean isRetryAttempt = false;
    }
}
