/*
 * Exposes a message's type and the message item that carries its content.
 */
package com.fenrinix.common.datatypes.messageobjects;

import com.fenrinix.common.constants.MessageType;

public interface IMessage {
    MessageType getMessageType();
    MessageItem getMessage();
}
