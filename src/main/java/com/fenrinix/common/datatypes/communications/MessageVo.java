/*
 * Java-serializable holder for one message's text, sender, state string, int id and int view type,
 * with no Gson keys. The fields are package-private, so code in the same package can read them
 * directly, and int fields that are never set default to 0. No serialVersionUID is declared, so
 * adding or renaming a field changes the computed one and older serialized copies then fail to
 * load.
 */
package com.fenrinix.common.datatypes.communications;

import java.io.Serializable;

public class MessageVo implements Serializable {

    String message;
    String sender;
    String messageState;
    int messageId;
    int messageViewType;

    public MessageVo() {
    }

    public String getMessage() {
        return message;
    }

    public int getMessageId() {
        return messageId;
    }

    public String getMessageState() {
        return messageState;
    }

    public int getMessageViewType() {
        return messageViewType;
    }

    public String getSender() {
        return sender;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }

    public void setMessageState(String messageState) {
        this.messageState = messageState;
    }

    public void setMessageViewType(int messageViewType) {
        this.messageViewType = messageViewType;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }
}
