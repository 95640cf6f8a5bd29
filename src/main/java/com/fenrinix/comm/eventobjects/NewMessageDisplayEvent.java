/*
 * Describes a message to display: whether it was composed here or received, its id, state, target
 * channel name and channel type. Origin is final and set only in the constructor, while every
 * other value can be replaced through a setter. Posted time starts null, the sender id empty and
 * the quota balance at -1 until set.
 */
package com.fenrinix.comm.eventobjects;

import com.fenrinix.common.constants.ChannelType;
import com.fenrinix.common.datatypes.messageattributes.MessageState;

public class NewMessageDisplayEvent {

    /**
     * Two values, SELF and RECEIVED; an event keeps the one it was built with, since the field is
     * final.
     */
    public enum MessageOrigin {
        SELF,
        RECEIVED
    }

    private long messageId;
    /**
     * Stays null until setPostedTime is called, because the constructor does not take it.
     */
    private String postedTime;
    private MessageState messageState;
    private String receivingChannelName;
    private final MessageOrigin messageOrigin;
    /**
     * Defaults to an empty string rather than null, so readers can call string methods on it
     * before a sender is set.
     */
    private String senderUUID = "";
    private ChannelType channelType;
    /**
     * -1 marks that no balance was supplied; any value passed to the setter replaces it.
     */
    private int messageQuotaBal = -1;

    public NewMessageDisplayEvent(MessageOrigin messageOrigin,
                                  long messageId,
                                  MessageState messageState,
                                  String receivingChannelName,
                                  ChannelType channelType)
    {
        this.messageId = messageId;
        this.messageState = messageState;
        this.receivingChannelName = receivingChannelName;
        this.messageOrigin = messageOrigin;
        this.channelType = channelType;
    }

    public ChannelType getChannelType() {
        return channelType;
    }

    public long getMessageId() {
        return messageId;
    }

    public MessageOrigin getMessageOrigin() {
        return messageOrigin;
    }

    public int getMessageQuotaBal() {
        return messageQuotaBal;
    }

    public MessageState getMessageState() {
        return messageState;
    }

    public String getPostedTime() {
        return postedTime;
    }

    public String getReceivingChannelName() {
        return receivingChannelName;
    }

    public String getSenderUUID() {
        return senderUUID;
    }

    public void setChannelType(ChannelType channelType) {
        this.channelType = channelType;
    }

    public void setMessageId(long messageId) {
        this.messageId = messageId;
    }

    public void setMessageQuotaBal(int messageQuotaBal) {
        this.messageQuotaBal = messageQuotaBal;
    }

    public void setMessageState(MessageState messageState) {
        this.messageState = messageState;
    }

    public void setPostedTime(String postedTime) {
        this.postedTime = postedTime;
    }

    public void setReceivingChannelName(String receivingChannelName) {
        this.receivingChannelName = receivingChannelName;
    }

    public void setSenderUUID(String senderUUID) {
        this.senderUUID = senderUUID;
    }
}
