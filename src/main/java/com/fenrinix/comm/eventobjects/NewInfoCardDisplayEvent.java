/*
 * Pairs a local message id and an int channel id with an InfoCardMetaData object; both ids have
 * setters, but the metadata reference has none.
 */
package com.fenrinix.comm.eventobjects;

public class NewInfoCardDisplayEvent
{
    private long localMessageId;
    /**
     * Package-private, so other types in this package can read or replace these two fields
     * directly.
     */
    InfoCardMetaData metaData;
    int channelId;

    public NewInfoCardDisplayEvent(long localMessageId, int channelId,InfoCardMetaData metaData)
    {
        this.localMessageId = localMessageId;
        this.channelId = channelId;
        this.metaData = metaData;
    }

    public int getChannelId() {
        return channelId;
    }

    public long getLocalMessageId() {
        return localMessageId;
    }

    public InfoCardMetaData getMetaData() {
        return metaData;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public void setLocalMessageId(long localMessageId) {
        this.localMessageId = localMessageId;
    }
}
