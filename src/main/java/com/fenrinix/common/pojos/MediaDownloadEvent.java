/*
 * Reports the result of a media download for one message: its id and type, the local items it
 * produced, and a status that starts as success.
 */
package com.fenrinix.common.pojos;

import com.fenrinix.common.constants.MediaCloudProgressState;
import com.fenrinix.common.constants.MessageType;

import java.util.ArrayList;
import java.util.List;

public class MediaDownloadEvent{
    public List<MediaLocalItem> localItemList = new ArrayList<>();
    public long messageId;
    public MessageType messageType;
    public MediaCloudProgressState downloadProgressStatus = MediaCloudProgressState.success;
}
