package com.fenrinix.webapi.apiresponse.listener;

import com.fenrinix.webapi.apiresponse.WebCallFailureReasons;

/**
 * Single-file download outcome, keyed by imageId on both success and failure.
 */
public interface IDownloadTaskCallback {
    void onDownloadSuccess(String imageId, String filePath);

    void onDownloadFailure(WebCallFailureReasons webCallFailureReasons, String imageId);
}
