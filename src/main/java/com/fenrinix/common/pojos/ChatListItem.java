/*
 * Pairs a MessageContext, holding channel, source, action and state, with a MessageItem holding
 * the content. The query methods classify the message from the context's channel type, content
 * source, user action and message state. The setters cast the item to its media or other subtype
 * to store cloud and local paths. Both fields must be set first; only hasPublicGroupId tolerates a
 * null context.
 */
package com.fenrinix.common.pojos;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.fenrinix.common.constants.ChannelType;
import com.fenrinix.common.constants.MessageType;
import com.fenrinix.common.constants.UserAction;
import com.fenrinix.common.datatypes.messageattributes.ContentSource;
import com.fenrinix.common.datatypes.messageattributes.MessageState;
import com.fenrinix.common.datatypes.messageobjects.MessageItem;
import com.fenrinix.common.datatypes.messageobjects.MessageItemMedia;
import com.fenrinix.common.datatypes.messageobjects.MessageItemOther;
import com.fenrinix.common.datatypes.pojos.MessageContext;

import java.io.Serializable;

/**
 * ChatList item model
 */
@SuppressWarnings("WeakerAccess")
public class ChatListItem  implements Serializable {
    MessageContext messageContext;
    MessageItem messageItem;

    public long getLocalMessageId() {
        return messageContext.LocalMessageId;
    }


    public boolean isMutual(){
        return (messageContext.channelType  == ChannelType.ONE_ON_ONE_CHAT);
    }

    public boolean isMine() {
        return messageContext.isMine;
    }

    public boolean isGroupChat(){
        return (messageContext.channelType  == ChannelType.GROUP_CHAT);
    }

    public boolean isResponseChat() {
        return (messageContext.channelType == ChannelType.RESPONSE_GROUP);
    }

    public boolean isBroadcast(){
        // Both PVT_BROADCAST and PUBLIC_GROUP channels count as broadcasts here.
        return ((messageContext.channelType  == ChannelType.PVT_BROADCAST) || (messageContext.channelType  == ChannelType.PUBLIC_GROUP));
    }

    public boolean isAuthored(){
        // Matches the content source's type value against the enum constant's name, ignoring case.
        return messageContext.ContentSourceType.getTypeValue().equalsIgnoreCase(ContentSource.Communication.toString());
    }

    public boolean isNotification(){
        return messageContext.ContentSourceType.getTypeValue().equalsIgnoreCase(ContentSource.NOTIFICATION.toString());
    }

    public boolean isSystemMessage() { return messageContext.ContentSourceType.getTypeValue().equalsIgnoreCase(ContentSource.SYSTEM.toString()); }

    public boolean isNew(){
        return messageContext.UserAction.getTypeValue() == UserAction.NEW.getTypeValue();
    }

    @SuppressWarnings("unused")
    public void setCloudArrayRef(JsonElement cloudReferenceArray){
        // Does nothing unless the item's type is OTHER, so the cast to MessageItemOther is made
        // only for that type.
        if(this.messageItem.getMessageType() == MessageType.OTHER){
            ((MessageItemOther)messageItem).setCloudRefs(cloudReferenceArray);
        }
    }

    public void setCloudRef(String cloudUrl){
        // Only media and PDF items take a cloud URL, and a null URL leaves any existing one in
        // place.
        if (this.messageItem.getMessageType().isMessageMedia() || this.messageItem.getMessageType().isPDF()){
            if(cloudUrl != null) {
                ((MessageItemMedia) this.messageItem).setCloudUrl(cloudUrl);
            }
        }
    }

    /**
     * Casts without checking the type, so the item must be a MessageItemMedia or a
     * ClassCastException is thrown; the local video, audio and thumbnail setters below work the
     * same way.
     */
    public void setLocalImage(String imagePath){
        ((MessageItemMedia) this.messageItem).setLocalImagePath(imagePath);
    }

    /**
     * The video file goes in the same local path field that images use, and its thumbnail is
     * stored beside it.
     */
    public void setLocalVideo(String videoPath, String thumbnailImagePath){
        ((MessageItemMedia) this.messageItem).setLocalImagePath(videoPath);
        ((MessageItemMedia) this.messageItem).setLocalThumbnailPath(thumbnailImagePath);
    }

    public void setLocalAudio(String audioPath){
        ((MessageItemMedia) this.messageItem).setLocalImagePath(audioPath);

    }
    public void setLocalMediaArray(String thumbnailPath){
        ((MessageItemMedia) this.messageItem).setLocalThumbnailPath(thumbnailPath);
    }

    public MessageContext getMessageContext() {
        return messageContext;
    }

    public MessageItem getMessageItem() {
        return messageItem;
    }

    public void setMessageContext(MessageContext messageContext) {
        this.messageContext = messageContext;
    }

    public void setMessageItem(MessageItem messageItem) {
        this.messageItem = messageItem;
    }

    public boolean hasReceiverReceived (){
        return (this.messageContext.messageState == MessageState.RECEIVER_RECEIVED);
    }

    public boolean hasReceiverSeen (){
        return (this.messageContext.messageState == MessageState.RECEIVER_SEEN);
    }
    public String getReceiverGlobalId (){
        // The receiver id exists only on contexts built for sending; a context loaded from the
        // database throws instead of returning it.
        if(this.messageContext.isViewModelFromDB){
            throw new IllegalStateException("Not a ViewModel attribute. Is only available when manually set for communication");
        }else{
            return this.messageContext.ReceiverGlobalId;
        }
    }

    public boolean hasPublicGroupId(){
        // Returns false when the context is missing or when the public group id is null or empty.
        return (this.messageContext != null) && (!TextUtils.isEmpty(this.messageContext.PublicGroupId));
    }

}
