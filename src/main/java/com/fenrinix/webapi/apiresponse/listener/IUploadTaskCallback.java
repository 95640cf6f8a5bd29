/*
 * Reports a single upload: success gives the image id and cloud URL, and failure gives the reason
 * and the image id.
 */
package com.fenrinix.webapi.apiresponse.listener;

import com.fenrinix.webapi.apiresponse.WebCallFailureReasons;

public interface IUploadTaskCallback {
    void onUploadSuccess(String imageId, String cloudUrl);

    void onUploadFailure(WebCallFailureReasons webCallFailureReasons, String imageId);
}
