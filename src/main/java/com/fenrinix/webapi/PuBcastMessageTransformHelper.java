/*
 * Builds the view model for a public broadcast message from one of two sources. One is a locally
 * stored message item with its context and group detail; the other is a communication received in
 * a server feed, with its group data. Each path fills a fresh PuBcastContext with group fields,
 * then message type, timestamp and state, and wraps it with the message item. For the OTHER type
 * it adds event details parsed from the item's JSON. Any exception along the way is logged and
 * makes the whole result null, so callers must handle a missing view model.
 */
package com.fenrinix.webapi;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.fenrinix.common.communicationobjects.Communication;
import com.fenrinix.common.constants.MessageOtherType;
import com.fenrinix.common.constants.MessageType;
import com.fenrinix.common.datatypes.messageattributes.ContentSource;
import com.fenrinix.common.datatypes.messageattributes.MessageState;
import com.fenrinix.common.datatypes.messageobjects.MessageEventData;
import com.fenrinix.common.datatypes.messageobjects.MessageItem;
import com.fenrinix.common.datatypes.messageobjects.MessageItemOther;
import com.fenrinix.common.datatypes.pojos.GlobalGroupDetail;
import com.fenrinix.common.datatypes.pojos.MessageContext;
import com.fenrinix.common.interfaces.IGlobalFeedProcessor;
import com.fenrinix.common.pojos.PuBcastContext;
import com.fenrinix.common.pojos.PuBcastViewModel;
import com.fenrinix.common.util.JsonUtil;
import com.fenrinix.webapi.apiresponse.models.broadcastresponse.PuBcastFeedList;

public class PuBcastMessageTransformHelper {

    private static final String TAG = PuBcastMessageTransformHelper.class.getName();

    public PuBcastMessageTransformHelper() {
    }

    public PuBcastViewModel convertToViewModel(MessageItem messageItem, MessageContext messageContext, GlobalGroupDetail groupDetail) {
        PuBcastViewModel puBcastViewModel = null;
        //populate pubcast context and set it
        try {
            PuBcastContext puBcastContext = new PuBcastContext(false);

            // Group data goes first; this overload derives the home-group flag itself, and the
            // message fields copied next include the stored state.
            updateGroupData(puBcastContext, groupDetail);
            puBcastContext.globalMessageId = messageContext.GlobalMessageId;

            updateMessageData(puBcastContext, messageContext);

            puBcastViewModel = new PuBcastViewModel(puBcastContext, messageItem);

            // Enum comparison; a null message item or type throws here and ends in the catch,
            // returning null.
            if(messageItem.getMessageType() == MessageType.OTHER) {
                processComplexTypes(puBcastViewModel);
            }

        } catch (Exception e) {
            Log.e(TAG, "exception" + e.getMessage());
            return null;
        }

        return puBcastViewModel;
    }

    public PuBcastViewModel convertToViewModel(String eveGlobalMessageId , Communication communication, PuBcastFeedList.PuBcastFeedGroupData groupData,
                                               IGlobalFeedProcessor globalFeedProcessor,
                                               Context context) {

        PuBcastViewModel puBcastViewModel = null;
        //populate pubcast context and set it
        try {
            PuBcastContext puBcastContext = new PuBcastContext(false);

            puBcastContext.globalMessageId = eveGlobalMessageId;
            // Feed messages are always marked as received; updateMessageData for a communication
            // leaves this state untouched.
            puBcastContext.messageState = MessageState.RECEIVER_RECEIVED;
            // Must be set before updateGroupData, which reads this flag to decide whether the
            // group address is blanked.
            puBcastContext.isHomeGroup = groupData.isPersonalGroup();
            puBcastContext.isVerified = groupData.isVerified();
            // A null or empty source falls back to ContentSource.Communication, and a missing
            // sender number becomes an empty string rather than null.
            puBcastContext.contentSource = TextUtils.isEmpty(communication.getContSrc()) ? ContentSource.Communication : ContentSource.getContentSource(communication.getContSrc());
            puBcastContext.phoneNumber = TextUtils.isEmpty(communication.getSenderPhoneNo()) ? "" : communication.getSenderPhoneNo();

            updateGroupData(puBcastContext, groupData);
            updateMessageData(puBcastContext, communication);

            MessageItem messageItem = globalFeedProcessor.getMessageItem(communication);
            puBcastViewModel = new PuBcastViewModel(puBcastContext, messageItem);

            // Here the type arrives as text and is matched case-insensitively, so "other" and
            // "OTHER" both trigger event parsing.
            if(communication.getMessageType().equalsIgnoreCase(MessageType.OTHER.toString())) {
                processComplexTypes(puBcastViewModel);
            }

        } catch (Exception e) {
            Log.e(TAG, "exception" + e.getMessage());
            return null;
        }

        return puBcastViewModel;
    }

    /**
     * Only the EVENT subtype is enriched; other subtypes pass through unchanged. The cast assumes
     * the item is a MessageItemOther, and a failing cast reaches the caller's catch. If the JSON
     * does not convert, the view model is kept without location hint or time line.
     */
    private void processComplexTypes(PuBcastViewModel puBcastViewModel) {
        MessageItem messageItem = puBcastViewModel.getMessageItem();
        MessageOtherType otherType = MessageOtherType.getMessageOtherType(((MessageItemOther) puBcastViewModel.getMessageItem()).getMessageOtherType());

        if(otherType == MessageOtherType.EVENT) {
            MessageEventData messageEventData = JsonUtil.convertJsonToObject(MessageEventData.class,
                    ((MessageItemOther) puBcastViewModel.getMessageItem()).getData());
            if(messageEventData != null) {
                puBcastViewModel.setEventLocationHint(messageEventData.locHint);
                puBcastViewModel.setEventTimeLine(messageEventData.startDateTime);
            }
        }

        return;
    }

    public void updateGroupData(PuBcastContext puBcastContext, PuBcastFeedList.PuBcastFeedGroupData groupData) {
        puBcastContext.categoryId = groupData.categoryId;
        puBcastContext.sectionId = groupData.sectionId;

        puBcastContext.globalGroupId = groupData.globalGroupId;
        puBcastContext.groupPublicId = groupData.publicGroupId;

        puBcastContext.gpsLat = groupData.latitude;
        puBcastContext.gpsLong = groupData.longitude;

        // Home groups get an empty address: a personal group that has an address in the feed still
        // shows "".
        puBcastContext.groupAddress = puBcastContext.isHomeGroup ? "" : groupData.address;

        puBcastContext.iconUrl = groupData.iconUrl;

        puBcastContext.groupName = groupData.groupName;
    }

    public void updateGroupData(PuBcastContext puBcastContext, GlobalGroupDetail groupDetail) {
        puBcastContext.globalGroupId = groupDetail.getGlobalGroupId();
        puBcastContext.groupPublicId = groupDetail.getPublicGroupId();

        puBcastContext.groupAddress = groupDetail.getAddress();

        puBcastContext.iconUrl = groupDetail.getGroupThumbUri();

        puBcastContext.groupName = groupDetail.getGroupName();

        // Any group not marked as business is treated as a home group.
        puBcastContext.isHomeGroup = !groupDetail.isBusiness();
        puBcastContext.isVerified = groupDetail.isVerified();
    }

    private void updateMessageData(PuBcastContext puBcastContext, Communication communication) {
        puBcastContext.messageType = MessageType.getMessageType(communication.getMessageType());
        // The sent time must be a decimal number string; a null or non-numeric value throws
        // NumberFormatException and the caller returns null.
        puBcastContext.messageTimeStamp = Long.parseLong(communication.getSentUtc());
    }

    private void updateMessageData(PuBcastContext puBcastContext, MessageContext messageContext) {
        puBcastContext.messageType = messageContext.messageType;
        puBcastContext.messageTimeStamp = messageContext.MessageTimeStamp;
        // Unlike the communication overload, this one also copies the message state from the
        // stored context.
        puBcastContext.messageState = messageContext.messageState;
    }

    private boolean isPoll(MessageType messageType, MessageOtherType otherType) {
        return messageType.isPoll(otherType);
    }

    private boolean isEvent(MessageType messageType, MessageOtherType otherType) {
        return messageType.isEvent(otherType);
    }

}
