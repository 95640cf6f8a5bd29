/*
 * Stores an incoming member-to-member message within a group and starts its follow-up work.
 * process() looks up the group from the receiver id and then the sender's member row, and the
 * message is saved only when the sender is a known member. The message context is built before the
 * sender's channel is found or created, so localChannelId is copied into the context afterwards.
 * saveCommunication() sets the inherited newMessageId, which gates the poll, weblink and media
 * steps. Unlike the group path, a poll here starts a MemberPollDownloader and then still continues
 * to the weblink and media checks.
 */
package com.fenrinix.comm.receive.commprocessor;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.fenrinix.common.FeedProcessorHelper;
import com.fenrinix.common.communicationobjects.Communication;
import com.fenrinix.common.constants.ChannelType;
import com.fenrinix.common.constants.GroupType;
import com.fenrinix.common.constants.MessageType;
import com.fenrinix.common.constants.UserAction;
import com.fenrinix.common.datatypes.messageattributes.ContentSource;
import com.fenrinix.common.datatypes.messageattributes.MessageState;
import com.fenrinix.common.datatypes.messageobjects.MessageItem;
import com.fenrinix.common.datatypes.messageobjects.MessagePollData;
import com.fenrinix.common.datatypes.pojos.Channel;
import com.fenrinix.common.datatypes.pojos.GlobalGroupDetail;
import com.fenrinix.common.datatypes.pojos.GroupMember;
import com.fenrinix.common.datatypes.pojos.MessageContext;
import com.fenrinix.common.util.MediaEntityType;
import com.fenrinix.common.util.Util;
import com.fenrinix.db.cachedata.SharedPrefManager;
import com.fenrinix.db.helper.ChatDataHelper;
import com.fenrinix.db.queries.ChannelQueries;
import com.fenrinix.db.queries.ChatQueries;
import com.fenrinix.db.queries.GroupAdminQueries;
import com.fenrinix.db.tables.ChannelTable;
import com.fenrinix.webapi.apiresponse.listener.ISimpleTaskStatusCallback;
import com.fenrinix.webapi.servicehelpers.MemberPollDownloader;

public class GroupMemberCommunicationProcessor extends CommonProcessorLogic
{
    private long senderGlobalId;
    private ChannelType channelType;
    private int localChannelId=0;
    private String globalGroupId;
    private int localSenderGroupMemberId=0;
    private String myGlobalUserId;
    /**
     * GRP_MEM_1_1 is kept as the channel type if reading the type from the communication throws.
     * The user's own global id is read from the shared preference key "global_id". Any exception
     * is only logged, leaving later fields at their defaults.
     */
    GroupMemberCommunicationProcessor(ISimpleTaskStatusCallback taskStatusCb, Context context, Communication commObj) {
        super(taskStatusCb,commObj,context);
        channelType = ChannelType.GRP_MEM_1_1;
        try{            this.context=context;            TAG= Util.getTAG(this.getClass());
            this.globalGroupId=this.communication.getReceiver();
            this.channelType=ChannelType.getChannelType(communication.getChannelType());
            this.senderGlobalId=Long.parseLong(this.communication.getSenderGlobalUUID());
            SharedPrefManager spr=new SharedPrefManager(context);
            myGlobalUserId=spr.getValue("global_id");
        }catch (Exception ex){
            Log.e(TAG, ex.toString());
        }
    }
    public void process(){
        // An empty receiver id, an unknown group or an unknown sender means nothing is saved and
        // no status callback is made.
        if (!TextUtils.isEmpty(globalGroupId)) {
            GlobalGroupDetail globalGroupDetail = new GroupAdminQueries(this.context).getGroupForGlobalGroupId(globalGroupId);
            if (globalGroupDetail != null) {
                int localGroupId = globalGroupDetail.getLocalGroupId();
                GroupType.getGroupType(globalGroupDetail.getGroupType());
                GroupAdminQueries adminQueries=new GroupAdminQueries(this.context);

                GroupMember senderMember = adminQueries.getGroupMemberForGlobalUserId(localGroupId, String.valueOf(senderGlobalId));
                adminQueries.getGroupMemberForGlobalUserId(localGroupId, myGlobalUserId);


                MessageItem messageItem = new FeedProcessorHelper().getMessageItem(communication);
                // The member id has to be set before the context is built, because
                // createCommunicationMessageContext() reads this field.
                if (senderMember != null) {
                    this.localSenderGroupMemberId = senderMember.getId();
                }
                MessageContext messageContext = createCommunicationMessageContext(communication, messageItem.getMessageType());

                if (senderMember != null) {
                    this.localSenderGroupMemberId = senderMember.getId();
                // The channel is looked up by the sender's member id and the channel type value.
                ChannelQueries que=new ChannelQueries(context);
                    Channel channel=que.getChannelForContact(localSenderGroupMemberId,  channelType.getTypeValue());

                    if (channel == null) {createLocalChannel(); }
                    else{localChannelId=channel.Id;}

                    // The context was built before the channel was resolved, so the channel id is
                    // copied in here before saving.
                    messageContext.LocalChannelId=localChannelId;
                    newMessageId=saveCommunication(messageItem, messageContext);
                    if (newMessageId != 0) {
                        // The poll downloader is given the new local message id; no return
                        // follows, so the weblink and media checks still run for a poll.
                        if (isPoll()) {
                            MessagePollData messagePoll = parsePollMessage();
                            if(messagePoll!=null) {
                                MemberPollDownloader pollDownloader = new MemberPollDownloader(context, newMessageId,false);
                                pollDownloader.callAPI(messagePoll.globalPollId);
                            }
                        }
                        if(isWeblink()) {
                           String urlString=communication.getMessageOther();
                            if(!TextUtils.isEmpty(urlString))
                            {
                                // A weblink with a URL hands off to callWeblinkApi() and skips the
                                // media and success paths.
                                callWeblinkApi(urlString);
                                return;
                            }
                        }

                        if (isMediaDownloadRequired()) {
                            initCloudRefList();
                            // Unlike the group path, polls are not excluded from private downloads
                            // here.
                            if (isPublicMessage()) {
                                doPublicMediaDownloads();
                            } else {
                                doMediaPrivateDownloads();
                            }
                        } else {
                            doTaskSuccess();
                        }
                    }
                }//GROUP_MEMBER FOUND
            }
        }
    }

    @Override
    protected MediaEntityType getMediaEntityType() {
        return MediaEntityType.CHAT_MEDIA;
    }

    /**
     * Inserts a channel for the sender's member id, with the channel type value as text and the
     * sender's global id as its name, and narrows the row id to int.
     */
    private void createLocalChannel() {
        this.localChannelId = Util.safeLongToInt(new ChannelTable(context).insertChannel(localSenderGroupMemberId,
                String.valueOf(channelType.getTypeValue()), String.valueOf(this.senderGlobalId)));
    }

    /**
     * Sets newMessageId as a side effect and also returns it.
     */
    private long saveCommunication(MessageItem messageItem, MessageContext messageContext) {
        ChatDataHelper helper = new ChatDataHelper(this.context);
        newMessageId= helper.saveMessage(messageItem, messageContext);
        return newMessageId;
    }

    /**
     * Builds the context from the communication and the current field values. The receiver is
     * passed as the group id and the reply-to id is always "0".
     */
    private MessageContext createCommunicationMessageContext(Communication communication, MessageType messageType) {

        ContentSource contentSource= ContentSource.Communication;
        String gmessageId="";

        String gtopicId=communication.getGlobalTopicId();
        String gmId=communication.getGlobalMessageId();

        boolean isFwd=communication.getIsForward();
        String refgId= communication.getRefGroupId();
        // A non-numeric sent time makes Long.parseLong throw out of process().
        long sentUtc= Long.parseLong(communication.getSentUtc());

        long lMessageId = 0;

        // A non-empty topic id links the message to the local copy of that topic message;
        // otherwise the link stays 0.
        if (!TextUtils.isEmpty(gtopicId))
            lMessageId = new ChatQueries(this.context).getLocalMessageIdForGlobalId(gtopicId);


        return new MessageContext(0,
                UserAction.getUserAction(communication.getAction()),
                lMessageId,
                gmId,
                contentSource,
                String.valueOf(senderGlobalId),
                gmessageId,
                localSenderGroupMemberId,
                communication.getReceiver(),
                localChannelId,
                messageType,
                ChannelType.getChannelType(communication.getChannelType()),
                sentUtc, false, isFwd,
                "", MessageState.RECEIVER_RECEIVED, refgId,"0");
    }
}
