/*
 * Pairs a GPS message context with its message item for a list of GPS messages; the id and
 * ownership getters read from the context, so the context must be set before they are called.
 */
package com.fenrinix.common.pojos;

import com.fenrinix.common.datatypes.messageobjects.MessageItem;
import com.fenrinix.common.datatypes.pojos.GPSMessageContext;

/**
 *  GPS list item model
 */
public class GPSListItem{

    GPSMessageContext gpsMessageContext;
    MessageItem messageItem;

    public long getLocalMessageId() {
        return gpsMessageContext.localGPSMessageId;
    }

    public boolean isMine() {
        return gpsMessageContext.isMine;
    }

    public GPSMessageContext getGpsMessageContext() {
        return gpsMessageContext;
    }

    public MessageItem getMessageItem() {
        return messageItem;
    }

    public void setGpsMessageContext(GPSMessageContext gpsMessageContext) {
        this.gpsMessageContext = gpsMessageContext;
    }

    public void setMessageItem(MessageItem messageItem) {
        this.messageItem = messageItem;
    }


}
