/*
 * Callback asking the host to download a media array's cloud references, identified by the array
 * id and the message type.
 */
package com.fenrinix.ui.callbacks;

import com.fenrinix.common.constants.MessageType;
import com.fenrinix.common.pojos.MediaArrayCloudRef;

import java.util.List;

public interface ICloudDownload {
    void onMediaDownloadRequest(long mediaArrayId, List<MediaArrayCloudRef> mediaRefLocalItems, MessageType type);
}
