/*
 * Carries the result of one publish attempt: the channel, the local message id, the MessageState
 * to apply, the time of a successful post, the event category and actions, and flags for success
 * and first attempt. Both flags start false, so getIsSuccess returns false until setSuccess(true)
 * is called.
 */
package com.fenrinix.common.datatypes.pojos;

import com.fenrinix.common.datatypes.messageattributes.MessageState;

public class SystemNotificationPublishResult {
    /**
     * These two fields are public and also have accessors, so both paths read and write the same
     * values.
     */
    public String eventCategory;
    public String eventActions;
    private String channelName;
    private long localMessageId;
    private MessageState newStatus;
    /**
     * A plain long with no unit checks. It stays 0 unless a caller sets it.
     */
    private long successfulPostTime;
    private boolean isSuccess = false;
    private boolean isFirstAttempt = false;

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getEventActions() {
        return eventActions;
    }

    public void setEventActions(String eventActions) {
        this.eventActions = eventActions;
    }

    public String getEventCategory() {
        return eventCategory;
    }

    public void setEventCategory(String eventCategory) {
        this.eventCategory = eventCategory;
    }

    public boolean getIsFirstAttempt() {
        return isFirstAttempt;
    }

    public void setIsFirstAttempt(boolean firstAttempt) {
        isFirstAttempt = firstAttempt;
    }

    public boolean getIsSuccess() {
        return isSuccess;
    }

    public void setSuccess(boolean success) {
        isSuccess = success;
    }

    public long getLocalMessageId() {
        return localMessageId;
    }

    public void setLocalMessageId(long localMessageId) {
        this.localMessageId = localMessageId;
    }

    public MessageState getNewStatus() {
        return newStatus;
    }

    public void setNewStatus(MessageState newStatus) {
        this.newStatus = newStatus;
    }

    public long getSuccessfulPostTime() {
        return successfulPostTime;
    }

    public void setSuccessfulPostTime(long successfulPostTime) {
        this.successfulPostTime = successfulPostTime;
    }
}
