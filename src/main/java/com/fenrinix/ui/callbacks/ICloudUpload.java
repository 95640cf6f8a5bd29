/*
 * Callback asking the host to upload a media array's local items, identified by the array id and
 * the message type.
 */
package com.fenrinix.ui.callbacks;

import com.fenrinix.common.constants.MessageType;
import com.fenrinix.common.pojos.MediaLocalItem;

import java.util.List;

public interface ICloudUpload {
    void onMediaUploadRequest(long mediaArrayId, List<MediaLocalItem> mediaLocalItems, MessageType type);
}
