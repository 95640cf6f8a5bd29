/*
 * Factory for IContractBuilder instances, with one overload per kind of outgoing content. The
 * message overload looks up the topic's global id in the local database, reads the sender's public
 * name and cloud picture from shared preferences, and returns a CommunicationContractBuilder. The
 * other overloads wrap a system notification, an online-presence update or a typing update in
 * their own builders without further work.
 */
package com.fenrinix.comm.contractbuilder;

import android.content.Context;
import android.text.TextUtils;

import com.fenrinix.comm.interfaces.IContractBuilder;
import com.fenrinix.common.communicationobjects.TypingPresence;
import com.fenrinix.common.datatypes.communications.ChannelUsersOnlinePresence;
import com.fenrinix.common.datatypes.messageobjects.MessageItem;
import com.fenrinix.common.datatypes.pojos.MessageContext;
import com.fenrinix.common.datatypes.system.SystemNotification;
import com.fenrinix.common.pojos.ChatListItem;
import com.fenrinix.db.cachedata.SharedPrefManager;
import com.fenrinix.db.queries.ChatQueries;

import java.util.List;

public abstract class ContractBuilder implements IContractBuilder {


    /**
     * There can be three kinds of contract builders
     * SystemNotification
     * Communication
     * Transient (OnlinePresence, Typing etc.)
     */


    public static IContractBuilder CreateContractBuilder(Context context, MessageItem messageItem, MessageContext messageContext, String channelName) {
        String channelTitle = "";
        String globalTopicId = "";

        // A positive local topic id means the message belongs to an existing thread; the first
        // stored row's GlobalMessageId becomes the global topic id. Otherwise, or when no row is
        // found, the id stays empty.
        if (messageContext.LocalTopicId > 0) {
            ChatQueries queries = new ChatQueries(context);
            List senderTopicInfoList = queries.getMessage(messageContext.LocalTopicId);

            if (senderTopicInfoList != null && senderTopicInfoList.size() > 0) {
                ChatListItem chatListItem = (ChatListItem) senderTopicInfoList.get(0);
                MessageContext messageContexT = chatListItem.getMessageContext();
                globalTopicId = messageContexT.GlobalMessageId;
            }
        }

        // Falls back from the public sender name to the "profile_name" preference when the former
        // is empty.
        String senderName = getPublicNameForGroup(context);

        // This path always passes an empty channel title and isConfidential false, so pushes built
        // from it have an empty title and are never masked.
        CommunicationContractBuilder communicationContractBuilder = new CommunicationContractBuilder(messageItem, messageContext, channelName, globalTopicId, channelTitle, senderName, false, messageContext.ReplyToId);
        if(messageContext.channelType.isMutualChat()){
            //set the cloud pic of sender
            SharedPrefManager prefManager = new SharedPrefManager(context);
            String senderPic = prefManager.getValue("my_cloud_prof_pic");
            // An empty stored picture is not applied, leaving the builder's empty default.
            if(!TextUtils.isEmpty(senderPic)){
                communicationContractBuilder.setSenderPicture(senderPic);
            }
        }
        return communicationContractBuilder;
    }

    private static String getPublicNameForGroup(Context context) {
        SharedPrefManager sharedPrefManager = new SharedPrefManager(context);
        String senderFullName = sharedPrefManager.getPublicSenderName();
        if (TextUtils.isEmpty(senderFullName)) {
            senderFullName = sharedPrefManager.getValue("profile_name");
        }
        return senderFullName;
    }

    public static IContractBuilder CreateContractBuilder(SystemNotification systemNotification, String channelName) {
        return new SystemNotificationContractBuilder(systemNotification, channelName);
    }


    public static IContractBuilder CreateContractBuilder(ChannelUsersOnlinePresence onlinePresence) {
        return new OnlinePresenceContractBuilder(onlinePresence);
    }


    public static IContractBuilder CreateContractBuilder(TypingPresence typingPresence) {
        return new TypingPresenceContractBuilder(typingPresence);
    }

}
