/*
 * Callback raised when chat media is tapped, passing the message type, the local media items and
 * the index of the tapped item within that list.
 */
package com.fenrinix.ui.callbacks;

import com.fenrinix.common.constants.MessageType;
import com.fenrinix.common.pojos.MediaLocalItem;

import java.util.List;

public interface IChatMediaClickListener {
    void onClickMedia(MessageType messageType, List<MediaLocalItem> mediaLocalItems, int position);
}
