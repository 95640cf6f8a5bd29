/*
 * Gson message reporting one state for a range of messages, from a first to a last global id, on a
 * named channel between a sender and a receiver. Unlike the payloads beside it, it does not extend
 * BaseSystemEvent, and its fields are private behind getters and setters. The constructor sets all
 * seven fields at once.
 */
package com.fenrinix.common.datatypes.system;

import com.google.gson.annotations.SerializedName;
import com.fenrinix.common.constants.ChannelType;
import com.fenrinix.common.datatypes.messageattributes.MessageState;

public class MessageStatusEvent {

    @SerializedName("chnl_name")
    private String channelName;

    @SerializedName("chnl_typ")
    private ChannelType channelType;

    @SerializedName("id_first")
    private String globalMessageIdFirst;

    @SerializedName("id_last")
    private String globalMessageIdLast;

    @SerializedName("mesg_state")
    private MessageState messageState;

    @SerializedName("senderUUID")
    private String senderUUID;

    /**
     * The Java name receiverUUID reads the plain receiver key, while senderUUID's key matches its
     * own name.
     */
    @SerializedName("receiver")
    private String receiverUUID;

    /**
     * The parameter order differs from the field order: both ids, then state, sender, channel
     * type, channel name and finally receiver. Because several String parameters sit side by side,
     * swapping two of them still compiles, so positional calls must follow this signature.
     */
    public MessageStatusEvent(String globalMessageIdFirst, String globalMessageIdLast, MessageState messageState, String senderUUID, ChannelType channelType, String channelName, String receiverUUID) {
        this.globalMessageIdFirst = globalMessageIdFirst;
        this.globalMessageIdLast = globalMessageIdLast;
        this.messageState = messageState;
        this.channelName = channelName;
        this.senderUUID = senderUUID;
        this.receiverUUID = receiverUUID;
        this.channelType = channelType;
    }

    public String getChannelName() {
        return channelName;
    }

    public ChannelType getChannelType() {
        return channelType;
    }

    public String getGlobalMessageIdFirst() {
        return globalMessageIdFirst;
    }

    public String getGlobalMessageIdLast() {
        return globalMessageIdLast;
    }

    public MessageState getMessageState() {
        return messageState;
    }

    public String getReceiverUUID() {
        return receiverUUID;
    }

    public String getSenderUUID() {
        return senderUUID;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public void setChannelType(ChannelType channelType) {
        this.channelType = channelType;
    }

    public void setGlobalMessageIdFirst(String globalMessageIdFirst) {
        this.globalMessageIdFirst = globalMessageIdFirst;
    }

    public void setGlobalMessageIdLast(String globalMessageIdLast) {
        this.globalMessageIdLast = globalMessageIdLast;
    }

    public void setMessageState(MessageState messageState) {
        this.messageState = messageState;
    }

    public void setReceiverUUID(String receiverUUID) {
        this.receiverUUID = receiverUUID;
    }

    public void setSenderUUID(String senderUUID) {
        this.senderUUID = senderUUID;
    }
}
