/*
 * Reports the outcome of publishing one message: whether it succeeded, which local message and
 * channel it concerned, the message's new state and the post time. Instances start empty and are
 * filled through setters. isSuccess and isFirstAttempt start false, and the other fields stay 0 or
 * null until set.
 */
package com.fenrinix.common.datatypes.pojos;

import com.fenrinix.common.constants.ChannelType;
import com.fenrinix.common.datatypes.messageattributes.MessageState;

public class MessagingServicePublishResult {

    private boolean isSuccess = false;
    private long localMessageId;
    private boolean isFirstAttempt = false;
    private MessageState newStatus;
    private ChannelType channelType;
    private String channelName;
    private long successfulPostTime;
    /**
     * Does nothing, so every field keeps its initial value until a setter runs.
     */
    public MessagingServicePublishResult() {


    }

    // region "Getter Setter"

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String value) {
        this.channelName = value;
    }

    public ChannelType getChannelType() {
        return channelType;
    }

    public void setChannelType(ChannelType value) {
        this.channelType = value;
    }

    /**
     * The accessor names are not symmetric: isFirstAttempt uses getIsFirstAttempt and
     * setIsFirstAttempt, while isSuccess uses getIsSuccess and setSuccess.
     */
    public boolean getIsFirstAttempt() {
        return this.isFirstAttempt;
    }

    public void setIsFirstAttempt (boolean value) {
        this.isFirstAttempt = value;
    }


    public boolean getIsSuccess() {
        return this.isSuccess;
    }

    public void setSuccess(boolean success) {
        this.isSuccess = success;
    }

    public long getLocalMessageId() {
        return this.localMessageId;
    }

    public void setLocalMessageId (long value) {
        this.localMessageId = value;
    }

    /**
     * Null until setNewStatus is called, so a result that was never updated carries no state.
     */
    public MessageState getNewStatus() {
        return this.newStatus;
    }

    public void setNewStatus (MessageState newStatus) {
        this.newStatus = newStatus;
    }

    /**
     * Reads 0 when setSuccessfulPostTime has not been called, for example on a failed publish that
     * leaves it unset.
     */
    public long getSuccessfulPostTime() {
        return this.successfulPostTime;
    }

    public void setSuccessfulPostTime (long successfulPostTime) {
        this.successfulPostTime = successfulPostTime;
    }

    //endregion

}
