/*
 * Reports a bulk HTTP download either as a list of local media items with their message type or as
 * a web call failure reason.
 */
package com.fenrinix.webapi.apiresponse.listener;

import com.fenrinix.common.constants.MessageType;
import com.fenrinix.common.pojos.MediaLocalItem;
import com.fenrinix.webapi.apiresponse.WebCallFailureReasons;

import java.util.List;

public interface IHttpBulkDownloadCallback {
    void onDownloadAllSuccess(List<MediaLocalItem> fileInfos, MessageType messageType);

    void onAnyFailure(WebCallFailureReasons webCallFailureReasons);
}
