/*
 * Entry point for a received communication. The constructor reads the channel type and sender;
 * processCommunication hands the message to a group or group-member processor with this object as
 * the completion callback. onTaskSuccess then takes the stored message id and publishes it. For
 * broadcast channels the message is first copied into the pubcasts table and that row id is
 * displayed, while the notification carries the messages-table id. Display and notification go out
 * as EventBus events, and publish results only update a received-message status.
 */
package com.fenrinix.comm.receive.commprocessor;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.fenrinix.comm.eventobjects.NewMessageDisplayEvent;
import com.fenrinix.comm.eventobjects.NotificationEvent;
import com.fenrinix.comm.interfaces.IMessagingServiceCallback;
import com.fenrinix.common.communicationobjects.Communication;
import com.fenrinix.common.constants.ChannelType;
import com.fenrinix.common.constants.GroupType;
import com.fenrinix.common.datatypes.messageattributes.ContentSource;
import com.fenrinix.common.datatypes.messageattributes.MessageState;
import com.fenrinix.common.datatypes.pojos.Channel;
import com.fenrinix.common.datatypes.pojos.GlobalGroupDetail;
import com.fenrinix.common.datatypes.pojos.MessagingServicePublishResult;
import com.fenrinix.common.pojos.ChatListItem;
import com.fenrinix.common.pojos.PuBcastViewModel;
import com.fenrinix.common.util.Util;
import com.fenrinix.db.helper.ChatDataHelper;
import com.fenrinix.db.queries.ChannelQueries;
import com.fenrinix.db.queries.ChatQueries;
import com.fenrinix.db.queries.GroupAdminQueries;
import com.fenrinix.db.tables.PuBcastMessagesTable;
import com.fenrinix.webapi.PuBcastMessageTransformHelper;
import com.fenrinix.webapi.apiresponse.listener.ISimpleTaskStatusCallback;

import org.greenrobot.eventbus.EventBus;

public class CommunicationProcessor implements IMessagingServiceCallback, ISimpleTaskStatusCallback
{
    private final Context context;
    private final String TAG;
    private Communication communication;
    private String senderUUID = "";
    private String receivingChannelName = "";
    private String referredGroupId = "";
    private ChannelType channelType;

    /**
     * If reading any value from the communication throws, the error is only logged and the
     * remaining fields keep their defaults, with channelType left null.
     */
    public CommunicationProcessor(Context context, Communication communication, String messageTopic)
    {
        this.context = context;
        this.TAG = Util.getTAG(this.getClass());
        try
        {
            //parse the communication
            this.communication = communication;
            senderUUID = communication.getSenderGlobalUUID();
            receivingChannelName = messageTopic;
            referredGroupId = communication.getRefGroupId();
            channelType = ChannelType.getChannelType(communication.getChannelType());
        }
        catch (Exception e)
        {
            Log.e(TAG, "EXCEPTION", e);
        }
    }

    public void processCommunication()
    {
        // Group, response, ad hoc and broadcast channels use the group processor, and group-member
        // and key-contact chats use the member processor. Any other channel type is not processed
        // here.
        if (channelType.isGroupChat() || channelType.isResponseChat() || channelType.isAdhocChat() || channelType.isBroadcast())
        {
            new GroupCommunicationProcessor(this, context, communication, receivingChannelName).process();
        }
        else if (channelType.isGroupMemberChat() || channelType.isKeyContactChat())
        {
            new GroupMemberCommunicationProcessor(this, context, communication).process();
        }
    }

    @Override
    public void onTaskSuccess(String result)
    {
        // The result is the message id as a string. A non-numeric value makes parseLong throw, and
        // a zero or negative id posts nothing.
        if (!TextUtils.isEmpty(result))
        {
            long newMessageId = Long.parseLong(result);
            if (newMessageId > 0)
            {
                if (!TextUtils.isEmpty(referredGroupId))
                {
                    updateForwardCount(referredGroupId, communication.getGlobalMessageId(), result);
                }
                String destinationChannelName = "";
                if (!channelType.isBroadcast())
                {
                    String senderGlobalId = communication.getSenderGlobalUUID();
                    if (channelType.isMutualChat() || channelType.isGroupMemberChat())
                    {
                        destinationChannelName = communication.getSenderGlobalUUID();
                    }
                    else if (channelType.isKeyContactChat())
                    {
                        //key contact chat: look up the group, then its channel
                        String globalGroupId = communication.getReceiver();
                        GroupAdminQueries groupAdminQueries = new GroupAdminQueries(context);
                        GlobalGroupDetail adminGroup = groupAdminQueries.getGroupForGlobalGroupId(globalGroupId);
                        if (adminGroup != null)
                        {
                            GroupType groupType = GroupType.getGroupType(adminGroup.getGroupType());
                            ChannelQueries channelQueries = new ChannelQueries(context);
                            Channel pointToPointChannel = channelQueries.getChannelForContact(adminGroup.getLocalGroupId(), ChannelType.getChannelTypeForGroupType(groupType).getTypeValue());
                            if (pointToPointChannel != null)
                            {
                                destinationChannelName = pointToPointChannel.globalChannelName;
                            }
                        }
                    }
                    else
                    {
                        destinationChannelName = receivingChannelName;
                    }
                    if (!TextUtils.isEmpty(destinationChannelName))
                    {
                    }
                }
                // A broadcast group's feed shows its messages from the pubcasts table.
                long displayMessageId = channelType.isBroadcast() ? saveToGroupFeed(newMessageId) : newMessageId;
                //post the display event
                NewMessageDisplayEvent messageDisplayEvent = new NewMessageDisplayEvent(NewMessageDisplayEvent.MessageOrigin.RECEIVED, displayMessageId, MessageState.RECEIVER_RECEIVED, receivingChannelName, channelType);
                messageDisplayEvent.setSenderUUID(senderUUID);
                EventBus.getDefault().post(messageDisplayEvent);
                //add to notification
                NotificationEvent notificationEvent = new NotificationEvent(newMessageId, receivingChannelName, channelType, senderUUID);
                EventBus.getDefault().post(notificationEvent);
            }
        }
        else
        {
            Log.e(TAG, "task result is empty");
        }
    }

    @Override
    public void onTaskFailure(String errorMessage)
    {

    }

    @Override
    public void onMessagePublishCallback(MessagingServicePublishResult messageResult)
    {
        ChatDataHelper chatDataHelper = new ChatDataHelper(context);
        // Only a successful publish marks the local message as received; a failed one changes
        // nothing.
        if (messageResult.getIsSuccess())
        {
            chatDataHelper.updateReceivedMessageStatus(messageResult.getLocalMessageId());
        }
    }

    /**
     * Copies the stored message, with its fetched poll or media, into the pubcasts table and
     * returns its row id there.
     */
    private long saveToGroupFeed(long messageId)
    {
        // Takes the first row returned for the id, so the message must already be stored. The
        // group is looked up by the communication's receiver id.
        ChatListItem chatListItem = new ChatQueries(context).getMessage(messageId).get(0);
        GlobalGroupDetail groupDetail = new GroupAdminQueries(context).getGroupForGlobalGroupId(communication.getReceiver());
        PuBcastViewModel puBcastViewModel = new PuBcastMessageTransformHelper().convertToViewModel(chatListItem.getMessageItem(),
                chatListItem.getMessageContext(), groupDetail);
        // After conversion, the channel type and local channel id come from this message. The
        // content source is marked as Communication, and the phone number is the sender's.
        puBcastViewModel.getPuBcastContext().channelType = channelType;
        puBcastViewModel.getPuBcastContext().localChannelId = chatListItem.getMessageContext().LocalChannelId;
        puBcastViewModel.getPuBcastContext().contentSource = ContentSource.Communication;
        puBcastViewModel.getPuBcastContext().phoneNumber = communication.getSenderPhoneNo();
        return new PuBcastMessagesTable(context).savePubCastMessage(puBcastViewModel);
    }

    private void updateForwardCount(String ownerGroupId, String messageGlobalId, String forwardMessageId)
    {
    }
}
