/*
 * Contract for a messaging backend: inbox and presence subscriptions, publishing messages and
 * receipts, typing updates and an online status check, most taking a ChannelType.
 */
package com.fenrinix.comm.interfaces;

import com.fenrinix.common.constants.ChannelType;
import com.fenrinix.common.datatypes.messageattributes.MessageState;

import org.json.JSONObject;

public interface IMessagingService
{
    void SubscribeToInbox();

    void SubscribeToPresence(String channel,  ChannelType channelType);

    void UnSubscribePresence(String channel, ChannelType channelType);

    void PublishMessage(String msgChannel, JSONObject msgJson, long localMessageId,boolean shouldHearOwn, ChannelType channelType);

    /**
     * One receipt covers a span of message ids from first to last with a single state, plus the
     * batch's message count.
     */
    void PublishReceipt(String receiptChannel, JSONObject message, long messageIdFirst, long messageIdLast, MessageState messageState, ChannelType channelType, int totalMessageInBatch);

    void UpdateTypingState(String msgChannel, JSONObject msgJson, ChannelType channelType);

    void CheckFriendOnlineStatus(String accessSecret);
}
