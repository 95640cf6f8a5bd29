/*
 * Extends ChatListItem with a posted time and a receiving channel name, both null until set. The
 * overridden context, item and local id accessors only delegate to the parent, so their behaviour
 * is the parent's.
 */
package com.fenrinix.comm.eventobjects;

import com.fenrinix.common.datatypes.messageobjects.MessageItem;
import com.fenrinix.common.datatypes.pojos.MessageContext;
import com.fenrinix.common.pojos.ChatListItem;

public class NewSelfComposedMessageSavedEvent extends ChatListItem
{

    public String getPostedTime() {
        return postedTime;
    }

    public String getReceivingChannelName() {
        return receivingChannelName;
    }

    /**
     * Plain strings with no checks; they must be set after construction, since only the implicit
     * no-argument constructor exists.
     */
    private String postedTime;

    public void setPostedTime(String postedTime) {
        this.postedTime = postedTime;
    }

    public void setReceivingChannelName(String receivingChannelName) {
        this.receivingChannelName = receivingChannelName;
    }

    private String receivingChannelName;

    @Override
    public void setMessageContext(MessageContext messageContext) {
        super.setMessageContext(messageContext);
    }

    @Override
    public void setMessageItem(MessageItem messageItem) {
        super.setMessageItem(messageItem);
    }

    @Override
    public MessageContext getMessageContext() {
        return super.getMessageContext();
    }

    @Override
    public MessageItem getMessageItem() {
        return super.getMessageItem();
    }

    @Override
    public long getLocalMessageId() {
        return super.getLocalMessageId();
    }
}
