/*
 * Stores a message with its context, or a reply, against a user's local id; each method returns a
 * long.
 */
package com.fenrinix.app.interfaces;

import com.fenrinix.common.datatypes.messageobjects.MessageItem;
import com.fenrinix.common.datatypes.pojos.MessageContext;

public interface IChatDataInterface {
    long saveMessage(MessageItem messageItem, MessageContext context, long userLocalId);
    long addReply(MessageItem messageItem, long userLocalId);
}
