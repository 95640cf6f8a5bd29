/*
 * Stores an incoming message addressed to a group and then starts any follow-up work for it.
 * process() finds the local group from the receiver id and makes sure the sender has a local
 * member row, adding one only for the two broadcast group types. It then calls
 * saveCommunication(), which finds or creates the named channel and writes the message. The fields
 * localGroupId, localGroupMemberId and localChannelId and the inherited newMessageId carry results
 * between these steps, so the member must be resolved before saving. After a save, at most one of
 * the poll, weblink, media download or success paths runs, and onGroupDetailFetchSuccess() can add
 * the sender from fetched details and run process() again.
 */
package com.fenrinix.comm.receive.commprocessor;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.fenrinix.common.FeedProcessorHelper;
import com.fenrinix.common.communicationobjects.Communication;
import com.fenrinix.common.constants.ChannelType;
import com.fenrinix.common.constants.GroupType;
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
import com.fenrinix.db.helper.ChatDataHelper;
import com.fenrinix.db.queries.ChannelQueries;
import com.fenrinix.db.queries.ChatQueries;
import com.fenrinix.db.queries.ContactQueries;
import com.fenrinix.db.queries.GroupAdminQueries;
import com.fenrinix.db.tables.ChannelTable;
import com.fenrinix.db.tables.GroupMemberTable;
import com.fenrinix.webapi.apiresponse.listener.IFetchGroupDetailCallback;
import com.fenrinix.webapi.apiresponse.listener.ISimpleTaskStatusCallback;

import java.util.List;

public class GroupCommunicationProcessor extends CommonProcessorLogic
        implements IFetchGroupDetailCallback
{
    private GroupType groupType;
    private long senderGlobalId;
    private String groupChannelName="";
    private GlobalGroupDetail globalGroupDetail;

    private String globalGroupId;
    private ChannelType channelType=null;
    /**
     * Set by saveCommunication() from an existing channel or a newly inserted one; 0 until then.
     */
    private int localChannelId=0;

    private int localGroupId=0;

    /**
     * Local row id of the sender's membership, set in process() or onGroupDetailFetchSuccess() and
     * copied into the saved message's context.
     */
    private long localGroupMemberId=0;


    /**
     * Reads the receiver as the global group id, then the channel type and the sender id. A
     * failure, such as a sender id that Long.parseLong cannot read, is only logged, and fields
     * after the failing step keep their defaults, so senderGlobalId stays 0.
     */
    GroupCommunicationProcessor(ISimpleTaskStatusCallback taskStatusCb, Context context, Communication commObj,  String groupName){
        super(taskStatusCb,commObj,context);
        try{            this.context=context;            TAG= Util.getTAG(this.getClass());
            this.groupChannelName = groupName;
            this.globalGroupId=this.communication.getReceiver();
            this.channelType=ChannelType.getChannelType(communication.getChannelType());
            this.senderGlobalId=Long.parseLong(this.communication.getSenderGlobalUUID());
        }catch (Exception ex){
            Log.e(TAG, ex.toString());
        }
    }



    public void process(){
        // With no receiver id, or no stored group for it, nothing is saved and no status callback
        // is made.
        if (!TextUtils.isEmpty(globalGroupId)) {
            globalGroupDetail = new GroupAdminQueries(this.context).getGroupForGlobalGroupId(globalGroupId);
            if (globalGroupDetail != null) {
                localGroupId = globalGroupDetail.getLocalGroupId();
                groupType = GroupType.getGroupType(globalGroupDetail.getGroupType());

                //an unknown sender is saved as a member only for broadcast groups,
                //for any other group type the message is skipped
                GroupMember gm = new GroupAdminQueries(context).getGroupMemberForGlobalUserId(localGroupId, String.valueOf(senderGlobalId));
                if (gm != null) {
                    this.localGroupMemberId = gm.getId();
                } else {
                    switch (groupType) {
                        case PVT_BROADCAST:
                        case PUBL_BROADCAST:
                            // The row id of the inserted member is used directly as the member id
                            // of the message.
                            this.localGroupMemberId = saveBroadcastGroupMember(senderGlobalId, localGroupId);
                            break;
                        default: {
                            // Returning here leaves the message unsaved and reports neither
                            // success nor failure.
                            return;
                        }

                    }
                }
                // saveCommunication() sets newMessageId, and a value of 0 is taken to mean nothing
                // was saved.
                saveCommunication();

                if (newMessageId != 0) {
                    // A poll with readable data hands off to callPollAPI() and returns; if parsing
                    // gives null, the message falls through to the weblink and media checks.
                    if (isPoll()) {
                        MessagePollData messagePoll = parsePollMessage();
                        if (messagePoll != null) {
                            callPollAPI(messagePoll.globalPollId);
                            return;
                        }

                    }
                    if (isWeblink()) {
                        String urlString = communication.getMessageOther();
                        if (!TextUtils.isEmpty(urlString)) {
                            callWeblinkApi(urlString);
                            return;
                        }
                    }
                    if (isMediaDownloadRequired()) {
                        initCloudRefList();
                        // An event whose cloud reference list is empty has nothing to download, so
                        // it is reported as done at once.
                        if (isEvent() && mediaArrayCloudRefList.size() == 0) {
                            doTaskSuccess();
                            return;
                        }

                        if (isPublicMessage()) {
                            doPublicMediaDownloads();
                        } else if (!isPoll()) {
                            doMediaPrivateDownloads();
                        }
                    } else {
                        doTaskSuccess();
                    }
                }
            }
        }
    }

    /**
     * Inserts a channel with the local group id, the channel type name and the group channel name
     * given to the constructor, and narrows the returned row id to int with Util.safeLongToInt.
     */
    private void createLocalChannel() {
        this.localChannelId = Util.safeLongToInt(new ChannelTable(context).insertChannel(this.localGroupId, channelType.toString(), groupChannelName));
    }

    @Override
    protected MediaEntityType getMediaEntityType() {
        return MediaEntityType.CHAT_MEDIA;
    }


    /**
     * Adds the sender as a member of a broadcast group and returns the new row id. The contact id
     * that ContactQueries finds for the sender's global id is linked to the member, and the other
     * fields get empty strings, false flags and the current UTC time.
     */
    private long saveBroadcastGroupMember(long gmUserId, long gId){
        long cid= new ContactQueries(context)
                .getContactIdForGlobalUserId(String.valueOf(gmUserId));

        return new GroupMemberTable(context).insertGroupMember(String.valueOf(gId),
                String.valueOf(gmUserId),
                globalGroupId, String.valueOf(cid),
                "",false,false,false,false,false
                ,"","","","",
                Util.getCurrentUTCTime(),
                true);
    }

    /**
     * Finds the fetched member whose global user id equals the sender and stores it under this
     * processor's local and global group ids. It then reruns process(), which now finds the
     * sender. Null details, an empty member list or no matching sender end the call without
     * saving.
     */
    @Override
    public void onGroupDetailFetchSuccess(GlobalGroupDetail gdet) {

        if(gdet==null)return;
        List<GroupMember> groupMembers=gdet.getGroupMembers();
        if(groupMembers==null || groupMembers.size()<=0) return;

        for(int i=0;i<groupMembers.size();i++){
            if(groupMembers.get(i).getGlobalUserId()==senderGlobalId){
                GroupMember gm= groupMembers.get(i);
                gm.setLocalGroupId(Util.safeLongToInt(localGroupId));
                gm.setGlobalGroupId(globalGroupId);
                localGroupMemberId= new GroupMemberTable(context).insertGroupMember(gm);

                process();
                return;
            }
        }
    }

    @Override
    public void onGroupDetailFetchFail(String err) {

    }

    /**
     * Resolves localChannelId by looking up the channel by group channel name and type, inserting
     * one if none exists, so the channel is created even when message conversion fails later.
     */
    private void saveCommunication(){
        ContentSource contentSource= ContentSource.Communication;
        String gmessageId="";

        String gtopicId=communication.getGlobalTopicId();
        String gmId=communication.getGlobalMessageId();

        boolean isFwd=communication.getIsForward();
        String refgId= communication.getRefGroupId();
        // A sent time that is not a plain number makes Long.parseLong throw, and nothing in
        // process() catches the exception.
        long sentUtc= Long.parseLong(communication.getSentUtc());

        Channel channel= new ChannelQueries(this.context).getLocalChannel(groupChannelName, channelType);

        if (channel != null) {
            localChannelId = channel.Id ;
        }else {
            createLocalChannel();
        }

        ChatDataHelper helper = new ChatDataHelper(this.context);
        long lMessageId = 0;

        // A non-empty topic id links the message to the local copy of that topic message;
        // otherwise the link stays 0.
        if (!TextUtils.isEmpty(gtopicId)) {
            lMessageId = new ChatQueries(this.context).getLocalMessageIdForGlobalId(gtopicId);
        }

        MessageItem messageItem;
        // If conversion throws or returns null, nothing is saved and newMessageId is not assigned.
        try {
            messageItem = new FeedProcessorHelper().getMessageItem(communication);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
            return;
        }

        if (messageItem == null) {
            return;
        }

        String replyIdTo=communication.getReplyToId();

        // The values resolved above are passed by position, so their order must match the
        // MessageContext constructor; the message is marked RECEIVER_RECEIVED.
        MessageContext messageContext = new MessageContext
                (0, UserAction.getUserAction(communication.getAction()), lMessageId, gmId,
                        contentSource, communication.getSenderGlobalUUID(),
                        gmessageId, localGroupMemberId, String.valueOf(globalGroupId), localChannelId,
                        messageItem.getMessageType(), ChannelType.getChannelType(communication.getChannelType()),
                        sentUtc, false, isFwd, "", MessageState.RECEIVER_RECEIVED,refgId,replyIdTo);

        messageContext.setBroadcastTopicColor(""); //save broadcast topic color

        // The id returned here decides whether process() starts any follow-up work.
        newMessageId= helper.saveMessage(messageItem, messageContext);
    }
}
