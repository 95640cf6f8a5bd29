/*
 * Holds one row of a chat channel summary list: the channel's identity, names, image, unread
 * count, and details of the last message and its sender. Values come either from the ten-argument
 * constructor or from setters one at a time. Only the operated-by-us flag is fixed at construction
 * and has no setter. The last-message text is read through getLastMessage, which swaps in
 * caller-supplied text when the row is marked confidential, so the confidential flag must be set
 * before the text is read for display.
 */
package com.fenrinix.db.viewdata;

import com.fenrinix.common.constants.ChannelType;
import com.fenrinix.common.constants.MessageOtherType;
import com.fenrinix.common.constants.MessageType;
import com.fenrinix.common.datatypes.pojos.Channel;

public class ChatChannelSummaryItem {
    /**
     * Written by the constructor or by setChannelEntityId and read by getEntityContactId; there is
     * no setter under the matching name.
     */
    private long entityContactId;
    private String entityGlobalContactId;
    private String channelDisplayNames;
    private String lastMessage;
    private int channelId;
    private String channelType;
    private String channelImageUrl;
    /**
     * Stored as given; no setter or constructor here keeps it non-negative.
     */
    private int unreadMsgCount;
    private long lastSenderPhoneBookContactId;
    private String lastSenderGlobalUUID;
    private int messageState;
    private long lastMessageIdOfChannel;
    private String senderDisplayName;
    private String lastMessageTime;
    /**
     * Defaults to false, so getLastMessage returns the stored text until setConfidential(true) is
     * called.
     */
    private boolean isConfidential;
    private boolean isVerified = false;
    private Channel fullChannelObject;
    private String globalChannelName;
    /**
     * Final, so each constructor must assign it exactly once: the no-argument constructor fixes it
     * to false, the other copies its argument.
     */
    private final boolean isOperatedByUs;
    private MessageOtherType messageOtherType;
    private MessageType messageType;


    /**
     * Every other field keeps its Java default: zero ids and counts, null strings, enums and
     * channel, and false flags.
     */
    public ChatChannelSummaryItem() {
        isOperatedByUs = false;
    }

    /**
     * The sender, message state, last message id and time, confidential flag, full channel, global
     * name and message type fields are not set here and stay at their defaults until their setters
     * run.
     */
    public ChatChannelSummaryItem(long entityContactId, String entityGlobalContactId, String channelDisplayNames, String lastMessage,
                                  int channelId, String channelType, String channelImageUrl,
                                  int unreadMsgCount, boolean isVerified, boolean isOperatedByUs) {

        this.entityContactId = entityContactId;
        this.entityGlobalContactId = entityGlobalContactId;
        this.channelDisplayNames = channelDisplayNames;
        this.lastMessage = lastMessage;
        this.channelId = channelId;
        this.channelType = channelType;
        this.channelImageUrl = channelImageUrl;
        this.unreadMsgCount = unreadMsgCount;
        this.isVerified = isVerified;
        this.isOperatedByUs = isOperatedByUs;
    }

    public String getChannelDisplayNames() {
        return channelDisplayNames;
    }

    public void setChannelDisplayNames(String channelDisplayNames) {
        this.channelDisplayNames = channelDisplayNames;
    }

    /**
     * Counterpart of getEntityContactId, writing the same field the constructor's first argument
     * fills.
     */
    public void setChannelEntityId(long entityContactId) {
        this.entityContactId = entityContactId;
    }

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public String getChannelImageUrl() {
        return channelImageUrl;
    }

    public void setChannelImageUrl(String channelImageUrl) {
        this.channelImageUrl = channelImageUrl;
    }

    public String getChannelType() {
        return channelType;
    }

    public void setChannelType(String channelType) {
        this.channelType = channelType;
    }

    public long getEntityContactId() {
        return entityContactId;
    }

    public String getEntityGlobalContactId() {
        return entityGlobalContactId;
    }

    public void setEntityGlobalContactId(String entityGlobalContactId) {
        this.entityGlobalContactId = entityGlobalContactId;
    }

    public boolean getIsVerified() {
        return this.isVerified;
    }

    public void setIsVerified(boolean isVerified) {
        this.isVerified = isVerified;
    }

    /**
     * If isConfidential is true, getLastMessage("Hidden") returns "Hidden" whatever text is
     * stored; otherwise it returns the stored text, which is null when nothing was ever set.
     */
    public String getLastMessage(String confidentialText) {
        if(isConfidential) {
            return confidentialText;
        }
       return lastMessage;
    }

    public void setLastMessage(String lastMessage) {
        this.lastMessage = lastMessage;
    }

    public int getUnreadMsgCount() {
        return unreadMsgCount;
    }

    public void setUnreadMsgCount(int unreadMsgCount) {
        this.unreadMsgCount = unreadMsgCount;
    }

    public long getLastSenderPhoneBookContactId() {
        return lastSenderPhoneBookContactId;
    }

    public void setLastSenderPhoneBookContactId(long lastSenderPhoneBookContactId) {
        this.lastSenderPhoneBookContactId = lastSenderPhoneBookContactId;
    }

    public String getLastSenderGlobalUUID() {
        return lastSenderGlobalUUID;
    }

    public void setLastSenderGlobalUUID(String lastSenderGlobalUUID) {
        this.lastSenderGlobalUUID = lastSenderGlobalUUID;
    }

    public int getMessageState() {
        return messageState;
    }

    public void setMessageState(int messageState) {
        this.messageState = messageState;
    }

    public void setChannelTypeObject(ChannelType channelType) {
    }

    public long getLastMessageIdOfChannel() {
        return lastMessageIdOfChannel;
    }

    public void setLastMessageIdOfChannel(long lastMessageIdOfChannel) {
        this.lastMessageIdOfChannel = lastMessageIdOfChannel;
    }

    public String getSenderDisplayName() {
        return senderDisplayName;
    }

    public void setSenderDisplayName(String senderDisplayName) {
        this.senderDisplayName = senderDisplayName;
    }

    public String getLastMessageTime() {
        return lastMessageTime;
    }

    public void setLastMessageTime(String lastMessageTime) {
        this.lastMessageTime = lastMessageTime;
    }

    public boolean isConfidential() {
        return isConfidential;
    }

    public void setConfidential(boolean confidential) {
        isConfidential = confidential;
    }

    public Channel getFullChannelObject() {
        return fullChannelObject;
    }

    public void setFullChannelObject(Channel fullChannelObject) {
        this.fullChannelObject = fullChannelObject;
    }

    public String getGlobalChannelName() {
        return globalChannelName;
    }

    public void setGlobalChannelName(String globalChannelName) {
        this.globalChannelName = globalChannelName;
    }
    /**
     * Returns the value fixed at construction; nothing can change it later.
     */
    public boolean getOperatedByUsStatus() {
        return isOperatedByUs;
    }
    public MessageOtherType getMessageOtherType(){
        return messageOtherType;
    }
    public void setMessageOtherType(MessageOtherType messageOtherType){
        this.messageOtherType = messageOtherType;
    }
    public MessageType getMessageType(){
        return messageType;
    }
    public void setMessageType(MessageType messageType){
        this.messageType = messageType;
    }

}
