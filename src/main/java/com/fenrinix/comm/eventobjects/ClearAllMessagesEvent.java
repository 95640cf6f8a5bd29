/*
 * Carries the int id of a channel whose messages are all to be cleared; the getter widens it to
 * long.
 */
package com.fenrinix.comm.eventobjects;

public class ClearAllMessagesEvent
{
    private int channelId;

    public ClearAllMessagesEvent(int channelId)
    {
        this.channelId = channelId;
    }

    public long getLocalChannelId() {
        return channelId;
    }

    public void setLocalChannelId(int channelId) {
        this.channelId = channelId;
    }
}
