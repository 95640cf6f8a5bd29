/*
 * Base for message content types: it fixes the MessageType at construction and satisfies IMessage
 * by returning itself as the message item, with a QR-contact flag that starts false.
 */
package com.fenrinix.common.datatypes.messageobjects;

import com.fenrinix.common.constants.MessageType;

import java.io.Serializable;

public abstract class MessageItem implements IMessage, Serializable {

    private final MessageType messageType;
    private boolean isQRContact = false;

    protected MessageItem(MessageType _type) {
        messageType = _type;
    }

    public boolean getIsQRContact() {
        return isQRContact;
    }

    public void setQRContact(boolean isQRContact) {
        this.isQRContact = isQRContact;
    }

    @Override
    public MessageItem getMessage() {
        return this;
    }

    @Override
    public MessageType getMessageType() {
        return messageType;
    }
}
