/*
 * Reports an S3 media download either as local media items with their message type or as an S3
 * failure reason.
 */
package com.fenrinix.webapi.apiresponse.listener;

import com.fenrinix.common.constants.MessageType;
import com.fenrinix.common.pojos.MediaLocalItem;
import com.fenrinix.webapi.cloudUploads.AwsS3Client;

import java.util.List;

public interface IS3MediaDownloadTask {

    void onDownloadAllSuccess(List<MediaLocalItem> fileInfos, MessageType messageType);

    void onAnyFailure(AwsS3Client.S3FailureReasons s3FailureReasons);
}
