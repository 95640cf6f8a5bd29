package com.fenrinix.webapi.apiresponse.listener;

import com.fenrinix.webapi.apiresponse.WebCallFailureReasons;

/**
 * Single-file download outcome, keyed by referenceId on both success and failure.
 */
public interface IDownloadTaskCallback {
    void onDownloadSuccess(String filePath, String referenceId);

    void onDownloadFailure(WebCallFailureReasons webCallFailureReasons, String referenceId);
}
