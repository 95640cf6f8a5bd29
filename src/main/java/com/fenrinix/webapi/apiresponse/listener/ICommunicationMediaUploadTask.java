/*
 * Reports a media upload either as a list of cloud references on full success or as an S3 failure
 * reason; both callbacks also pass the fileInsertId.
 */
package com.fenrinix.webapi.apiresponse.listener;

import com.fenrinix.common.pojos.MediaArrayCloudRef;
import com.fenrinix.webapi.cloudUploads.AwsS3Client;

import java.util.List;

public interface ICommunicationMediaUploadTask {

    void onUploadAllSuccess(List<MediaArrayCloudRef> imageArrayCloudRefList, long fileInsertId);

    void onAnyFailure(AwsS3Client.S3FailureReasons failureReason, long fileInsertId);
}
