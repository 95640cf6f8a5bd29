package com.fenrinix.common.interfaces;

import com.fenrinix.common.communicationobjects.Communication;
import com.fenrinix.common.datatypes.messageobjects.MessageItem;

/**
 * Turns a received communication into the message item that is stored and shown.
 */
public interface IGlobalFeedProcessor {
    MessageItem getMessageItem(Communication comm);
}
