/*
 * Moves media files between the device and S3 buckets through the AWS TransferUtility, and reports
 * each result to an AwsS3Callback under the tracker's reference id. An upload takes its bucket,
 * region and folder from AwsS3Util, builds a key and a content type, and reports a URL when it
 * completes. A download splits a "bucket/key" string, saves into a timestamped local file and
 * reports that file's absolute path. Each call builds a fresh TransferUtility into the shared
 * field, and one listener per transfer turns state changes and errors into a success or failure
 * callback.
 */
package com.fenrinix.webapi.cloudUploads;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtilityOptions;
import com.amazonaws.services.s3.model.ObjectMetadata;
import com.fenrinix.common.util.DownloadTracker;
import com.fenrinix.common.util.MediaEntityType;
import com.fenrinix.common.util.UploadTracker;
import com.fenrinix.common.util.Util;
import com.fenrinix.db.helper.MediaPathHelper;
import com.fenrinix.webapi.config.AwsS3BucketConfig;
import com.fenrinix.webapi.config.AwsS3Configuration;
import com.fenrinix.webapi.requestinterfaces.ApiUtils;

import java.io.File;

import org.apache.commons.io.FilenameUtils;

public class AwsS3Client {

    private final String TAG = getClass().getName();
    private final Context context;
    private final AwsS3Callback callback;
    private final TransferUtilityOptions options;
    /**
     * Rebuilt by every upload or download call, so it points at the utility of the latest transfer
     * started from this client.
     */
    private TransferUtility transferUtility;
    private long timeStarted = 0;

    public AwsS3Client(Context context, AwsS3Callback callback) {
        this.context = context;
        this.callback = callback;
        options = new TransferUtilityOptions();
        // Caps the transfer thread pool at two for every TransferUtility this client builds, since
        // all of them share these options.
        options.setTransferThreadPoolSize(2);
    }

    /**
     * Uploads a File To Server using AWS S3 Client
     *
     * @param tracker
     */
    public void uploadToServer(UploadTracker tracker) {
        AwsS3Util util = new AwsS3Util(context);
        AwsS3BucketConfig config = util.getBucketConfig(tracker);
        if (config == null) {
            throw new IllegalStateException("AWS bucket configuration is missing");
        }

        String bucket_name = config.bucketName;
        String region = config.regionName;
        File file = null;
        try {
            transferUtility = TransferUtility.builder()
                    .context(context)
                    .s3Client(AwsS3Configuration.getAmazonS3Client(region, context))
                    .transferUtilityOptions(options)
                    .defaultBucket(bucket_name)
                    .build();
            file = new File(tracker.getlocalPath());
        } catch (Exception e) {
            Log.e(TAG, "uploadToServer() -> " + e);
        }

        // A null path, a builder exception or a missing local file is reported as File_Issue.
        if (file == null || !file.exists()) {
            callback.onS3ClientFailure(S3FailureReasons.File_Issue, tracker.getReferenceId());
            return;
        }

        // Message types other than IMAGE, VIDEO and PDF get an empty extension, which in turn maps
        // to an empty content type.
        String extension = util.getExtension(tracker.getMessageType());
        String contentType = util.getContentType(extension);
        ObjectMetadata metadata = new ObjectMetadata();
        metadata.setContentType(contentType);

        // For example, folder "image", id "g1", time 1000 and type IMAGE give the key
        // "image/fenrinix_g1_1000.jpeg".
        String upload_key_path = util.getUploadPath(config.folderName, tracker.getMessageType());

        // The upload runs in the background and this method returns before it finishes; the result
        // arrives only through the listener.
        TransferObserver transferObserver = transferUtility.upload(upload_key_path, file, metadata);
        transferObserver.setTransferListener(
                getTransferListener(transferObserver, region, tracker.getReferenceId(),
                        Direction.Upload, null, tracker.getJobEntityType())
        );
    }

    /**
     * Downloads a file from Server using AWS S3 Client
     *
     * @param tracker
     */
    public void downloadFromServer(DownloadTracker tracker) {
        AwsS3Util util = new AwsS3Util(context);
        String bucket_name;
        String file_path;
        if (tracker.getMessageType().isVideo()) {
            String url = tracker.getUrl();
            // For example, "b1/image/x.jpeg" yields bucket "b1" and key "image/x.jpeg"; an empty
            // URL yields an empty bucket name, and the check below then fails the download.
            bucket_name = util.getBucketNameFromUri(url);
            file_path = util.getKeyFromUri(url);
        } else {
            bucket_name = util.getBucketNameFromUri(tracker.getUrl());
            file_path = util.getKeyFromUri(tracker.getUrl());
        }
        // Reports a failure when no bucket can be read from the URL.
        if (TextUtils.isEmpty(bucket_name)) {
            callback.onS3ClientFailure(S3FailureReasons.Download_Failed, tracker.getReferenceId());
            return;
        }
        // The download region is fixed here rather than taken from a bucket config, so every
        // bucket read from a URL is reached through this region.
        String region = "ap-south-1";
        transferUtility = TransferUtility.builder()
                .context(context)
                .s3Client(AwsS3Configuration.getAmazonS3Client(region, context))
                .transferUtilityOptions(options)
                .defaultBucket(bucket_name)
                .build();

        // For example, ref "3", time 1700 and URL "b1/image/x.jpeg" give "fenrinix_3_1700.jpeg". The
        // timestamp keeps repeated downloads of the same reference apart.
        String fileName = getFileName(tracker) + "." + FilenameUtils.getExtension(tracker.getUrl());
        String downloadDirPath = tracker.getDownloadPath();

        // When the tracker gives no directory, MediaPathHelper picks the folder from the entity
        // type and message type.
        if (TextUtils.isEmpty(downloadDirPath)) {
            downloadDirPath = MediaPathHelper.getLocalDownloadPath(context, tracker.getJobEntityType(), tracker.getMessageType());
        }

        File downloadedFile = new File(downloadDirPath, fileName);

        TransferObserver transferObserver = transferUtility.download(file_path, downloadedFile);
        transferObserver.setTransferListener(
                getTransferListener(transferObserver, region, tracker.getReferenceId(),
                        Direction.Download, downloadedFile.getAbsolutePath(), tracker.getJobEntityType())
        );
        timeStarted = Util.getCurrentLocalTime();
    }

    /**
     * Builds a name from the reference id and a local time value, without an extension;
     * downloadFromServer appends the extension taken from the URL.
     */
    private String getFileName(DownloadTracker tracker) {
        long currentTime = Util.getCurrentLocalTimeForFileName();
        return "fenrinix_" + tracker.getReferenceId() + "_" + currentTime;
    }


    /**
     * Only the two named public buckets, matched case-insensitively, count as public; every other
     * name, including unknown ones, is treated as private.
     */
    private BucketType getTypeForBucket(String bucket_name) {
        if (bucket_name.equalsIgnoreCase("com.alltime.live.pub.chatmedia") ||
                bucket_name.equalsIgnoreCase("com.alltime.live.pub.prof"))
            return BucketType.publicBucket;
        else
            return BucketType.privateBucket;
    }


    /**
     * Builds the per-transfer listener: region fills the public URL template, and
     * localImageDownloadPath is what a finished download reports.
     */
    private TransferListener getTransferListener(final TransferObserver transferObserver, final String region,
                                                 final String reference_id, final Direction directionVal,
                                                 final String localImageDownloadPath, MediaEntityType mediaLocalType) {
        return new TransferListener() {

            final Direction direction = directionVal;
            // Shared by onStateChanged and onError, so a transfer that both errors and ends FAILED
            // or CANCELED yields only one failure callback.
            boolean failureReported = false;

            @Override
            public void onStateChanged(int id, TransferState state) {
                if (TransferState.COMPLETED == state) {
                    // inform success
                    if (direction == Direction.Upload) {
                        String fileURL = "";
                        BucketType bucket = getTypeForBucket(transferObserver.getBucket());
                        // A private upload reports a bare "bucket/key" string with no scheme, the
                        // same form that downloadFromServer splits back into a bucket and a key.
                        if (bucket == BucketType.privateBucket) {
                            fileURL = (transferObserver.getBucket() + "/" + transferObserver.getKey());
                        } else {
                            // For a public bucket, LOCAL_SERVER prefixes "bucket/key" when it is
                            // set; otherwise the S3 template gets region, bucket and key filled
                            // in, e.g. bucket "b1" and key "image/x.jpeg" give the path
                            // "b1/image/x.jpeg" after a host built from the region. The
                            // LOCAL_SERVER form has no region placeholder, so that replace does
                            // nothing there.
                            fileURL = (ApiUtils.LOCAL_SERVER != null ? ApiUtils.LOCAL_SERVER + "{bucket_name}/{folder_name_key}"
                                    : "https://s3.{region_name}.amazonaws.com/{bucket_name}/{folder_name_key}")
                                    .replace("{bucket_name}", transferObserver.getBucket())
                                    .replace("{region_name}", region)
                                    .replace("{folder_name_key}", transferObserver.getKey());
                        }
                        callback.onS3ClientSuccess(fileURL, reference_id);
                    } else {
                        // A finished download reports the absolute local path chosen in
                        // downloadFromServer instead of a cloud URL.
                        callback.onS3ClientSuccess(localImageDownloadPath, reference_id);
                    }
                } else if ((TransferState.FAILED == state || TransferState.CANCELED == state) && !failureReported) {
                    failureReported = true;
                    if (direction == Direction.Upload) {
                        callback.onS3ClientFailure(S3FailureReasons.Upload_Failed, reference_id);
                    } else
                        callback.onS3ClientFailure(S3FailureReasons.Download_Failed, reference_id);
                }
            }

            @Override
            public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {

            }

            @Override
            public void onError(int id, Exception ex) {
                // Returns early when a FAILED or CANCELED state has already been reported, so
                // these two paths give at most one failure per transfer.
                if (failureReported)
                    return;
                failureReported = true;
                if (direction == Direction.Upload) {
                    Log.e(TAG, "S3 upload failed", ex);
                    callback.onS3ClientFailure(S3FailureReasons.Upload_Failed, reference_id);
                } else {
                    Log.e(TAG, "S3 download failed. " , ex);
                    callback.onS3ClientFailure(S3FailureReasons.Download_Failed, reference_id);
                }
            }
        };
    }


    public enum Direction {
        Upload,
        Download
    }

    public enum BucketType {
        privateBucket,
        publicBucket
    }


    /**
     * File_Issue, Upload_Failed and Download_Failed are raised by this class; Code_Exception is
     * raised by UploadBulkUtil for its own errors.
     */
    public enum S3FailureReasons {
        File_Issue,
        Code_Exception,
        Upload_Failed,
        Download_Failed
    }


    /**
     * refId is passed back exactly as the tracker's reference id, which lets one callback tell
     * apart several transfers running at once.
     */
    public interface AwsS3Callback {
        void onS3ClientSuccess(String cloudUrl, String refId);

        void onS3ClientFailure(S3FailureReasons reason, String refId);
    }
}
