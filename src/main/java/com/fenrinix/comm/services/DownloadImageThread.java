/*
 * Runs image downloads on a dedicated HandlerThread, one queued request at a time. The owner must
 * call start(), then prepareHandler(), before queueTask(), because workerHandler stays null until
 * prepareHandler runs. Each message carries a DownloadTracker as obj and the numeric request id as
 * what. After a 2-second pause the tracker's URL is fetched either over HTTP or from S3. Successes
 * are posted to responseHandler, so Callback runs on that handler's thread; failures are only
 * logged.
 */
package com.fenrinix.comm.services;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.fenrinix.common.constants.MessageType;
import com.fenrinix.common.util.DownloadTracker;
import com.fenrinix.common.util.MediaEntityType;
import com.fenrinix.common.util.Util;
import com.fenrinix.db.helper.MediaPathHelper;
import com.fenrinix.webapi.apiresponse.WebCallFailureReasons;
import com.fenrinix.webapi.apiresponse.listener.IDownloadTaskCallback;
import com.fenrinix.webapi.cloudUploads.AwsS3Client;
import com.fenrinix.webapi.downloads.WebDownloadFileAsync;

import java.util.concurrent.TimeUnit;

public class DownloadImageThread extends HandlerThread {

    /**
     * Invoked on responseHandler's thread with the tracker's entity type, the request id as text
     * and the local file path.
     */
    public interface Callback {
        void onImageDownloaded(MediaEntityType mediaEntityType, String targetRecordId, String downloadedImagePath);
    }

    private final String TAG;
    private final Callback callback;
    private final Handler responseHandler;
    private final Context context;
    /**
     * Assigned in prepareHandler on the caller's thread; queueTask throws NullPointerException
     * before then.
     */
    private Handler workerHandler;


    DownloadImageThread(Handler responseHandler, Context context, Callback callback) {
        super("DownloadImageThread");
        this.responseHandler = responseHandler;
        this.callback = callback;
        this.context = context;
        this.TAG = Util.getTAG(DownloadImageThread.class);
    }

    /**
     * requestId must be decimal integer text, because it travels as Message.what. For example,
     * "42" becomes what 42, while "ab12" throws NumberFormatException here.
     */
    void queueTask(String requestId, DownloadTracker downloadTracker) {
        workerHandler.obtainMessage(Integer.parseInt(requestId), downloadTracker).sendToTarget();
    }

    /**
     * start() must come first: getLooper() returns null for a thread that is not alive, and
     * otherwise blocks until the looper exists.
     */
    void prepareHandler() {
        workerHandler = new Handler(getLooper(), msg -> {
            try {
                // Because messages run one after another, this pause spaces request starts at
                // least 2 seconds apart. An interrupt is printed and processing continues.
                TimeUnit.SECONDS.sleep(2);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            DownloadImageThread.this.handleRequest((DownloadTracker) msg.obj, msg.what);
            try {
                // A recycle failure is logged and ignored. Returning true marks the message as
                // handled.
                msg.recycle();
            } catch (IllegalStateException illegalStateException) {
                Log.e("IMAGES", "prepareHandler() " + illegalStateException.getLocalizedMessage());
            }
            return true;
        });
    }

    /**
     * what is the request id from queueTask. It is turned back into text and returned to Callback
     * as targetRecordId.
     */
    private void handleRequest(final DownloadTracker downloadTracker, int what) {
        try {
            final String url = downloadTracker.getUrl();
            // Plain web URLs are downloaded directly, anything else is treated as an S3 object
            if (url.startsWith("http")) {
                IDownloadTaskCallback downloadCallback = new IDownloadTaskCallback() {
                    @Override
                    public void onDownloadSuccess(final String savePath, final String requestId) {
                        responseHandler.post(() -> callback.onImageDownloaded(downloadTracker.getJobEntityType(), requestId, savePath));
                    }

                    @Override
                    public void onDownloadFailure(WebCallFailureReasons failureReasons, final String requestId) {
                        // Failures reach only the log; Callback is not called, so the owner gets
                        // no signal for failed items.
                        Log.e("IMAGE", "onDownloadFailure() itemReferenceId -> " + requestId + ", failureMessage -> " + failureReasons);
                    }
                };
                // The destination is chosen per entity type, so all images of one type share one
                // download location.
                String savePath = MediaPathHelper.getLocalDownloadPath(context, downloadTracker.getJobEntityType(), MessageType.IMAGE);
                WebDownloadFileAsync downloadFileAsync = new WebDownloadFileAsync(context, downloadCallback,
                        url, savePath, String.valueOf(what), downloadTracker.getJobEntityType());
                downloadFileAsync.execute();
            } else {
                AwsS3Client.AwsS3Callback downloadCallback = new AwsS3Client.AwsS3Callback() {
                    @Override
                    public void onS3ClientSuccess(final String savePath, final String requestId) {
                        responseHandler.post(() -> callback.onImageDownloaded(downloadTracker.getJobEntityType(), requestId, savePath));
                    }

                    @Override
                    public void onS3ClientFailure(AwsS3Client.S3FailureReasons failureReasons, String requestId) {
                        Log.e("IMAGE", "S3 failed for Id: " + requestId + ", reason: " + failureReasons);
                    }
                };
                // The S3 path receives the whole tracker rather than a URL and save path.
                new AwsS3Client(context, downloadCallback).downloadFromServer(downloadTracker);
            }
        } catch (Exception e) {
            // Catching every exception, including a null URL, keeps one bad tracker from escaping
            // into the worker's message loop.
            Log.e(TAG, "in handleRequest", e);
        }
    }
}
