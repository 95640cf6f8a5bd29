package com.fenrinix.common.eventobjects;

/**
 * Posted when a poll's data for a stored message has been refreshed.
 */
public class RefreshPollMessageIndexEvent {
    private final long localMessageId;

    public RefreshPollMessageIndexEvent(long localMessageId) {
        this.localMessageId = localMessageId;
    }

    public long getLocalMessageId() {
        return localMessageId;
    }
}
