/*
 * Immutable notice about one message: its id, channel name and type, and the sender id, all fixed
 * in the constructor.
 */
package com.fenrinix.comm.eventobjects;

import com.fenrinix.common.constants.ChannelType;

public class NotificationEvent
{
    private final long messageId;
    private final ChannelType channelType;
    private final String channelName;
    private final String senderUUID;

    /**
     * Channel name comes before channel type here, while the fields declare type first, so callers
     * must follow the parameter order.
     */
    public NotificationEvent(long messageId, String channelName, ChannelType channelType,String senderUUID)
    {
        this.messageId = messageId;
        this.channelName = channelName;
        this.channelType = channelType;
        this.senderUUID = senderUUID;
    }

    public String getChannelName() {
        return channelName;
    }

    public ChannelType getChannelType() {
        return channelType;
    }

    public long getMessageId() {
        return messageId;
    }

    public String getSenderUUID() {
        return senderUUID;
    }
}
