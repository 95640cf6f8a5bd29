/*
 * Mutable record of a message state change on a named channel: the constructor fixes the published
 * time, channel name and ownership flag, and everything else is filled in through setters. Until
 * set, the state is SENDER_UNSENT, the id range is 0 to 0, the affected count is 0 and every flag
 * is false. Only isMine has no setter, so ownership cannot change after construction.
 */
package com.fenrinix.comm.eventobjects;

import com.fenrinix.common.datatypes.messageattributes.MessageState;

public class MessageStatusChangeEvent {

    public MessageStatusChangeEvent(long publishedTime, String channelName, boolean isMine) {
        this.publishedTime = publishedTime;
        this.channelName = channelName;
        this.isMine = isMine;
    }

    private long publishedTime;
    private MessageState messageState = MessageState.SENDER_UNSENT;
    private String channelName;
    /**
     * First and last ids bound a range of messages; both stay 0 unless the setters are called, so
     * a reader cannot tell an unset range from one starting at id 0.
     */
    private long messageIdFirst = 0;
    private long messageIdLast = 0;
    private boolean isRetryAttempt = false;
    /**
     * Both flags start false and change only through their setters; nothing here keeps them
     * consistent with the state or the id range.
     */
    private boolean allSeenInDB = false;
    private boolean someReceived = false;
    /**
     * Count supplied by the caller through setRecordsAffected; it stays 0 when none is given.
     */
    private int recordsAffected = 0;
    private boolean isMine;

    public long getPublishedTime() {
        return publishedTime;
    }

    public void setPublishedTime(long publishedTime) {
        this.publishedTime = publishedTime;
    }

    public void setMessageState(MessageState messageState) {
        this.messageState = messageState;
    }

    public MessageState getMessageState() {
        return messageState;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setIsRetryAttempt(boolean isRetryAttempt) {
        this.isRetryAttempt = isRetryAttempt;
    }

    public boolean getIsRetryAttempt() {
        return isRetryAttempt;
    }

    public void setMessageIdFirst(long messageIdFirst) {
        this.messageIdFirst = messageIdFirst;
    }

    public long getMessageIdFirst() {
        return messageIdFirst;
    }

    public void setMessageIdLast(long messageIdLast) {
        this.messageIdLast = messageIdLast;
    }

    public long getMessageIdLast() {
        return messageIdLast;
    }

    public boolean isAllSeenInDB() {
        return allSeenInDB;
    }

    public void setAllSeenInDB(boolean allSeenInDB) {
        this.allSeenInDB = allSeenInDB;

    }

    public boolean isSomeReceived() {
        return someReceived;
    }

    public void setSomeReceived(boolean someReceived) {
        this.someReceived = someReceived;
    }

    public void setRecordsAffected(int recordsAffected) {

        this.recordsAffected = recordsAffected;
    }

    public int getRecordsAffected() {
        return recordsAffected;
    }

    public boolean isMine() {
        return isMine;
    }
}
