/*
 * Coordinates chat message persistence across MessagesTable and ChannelTable. saveMessage stores
 * the message, then updates the channel summary according to the message state, while the two
 * status methods change an existing message row by its local id.
 */
package com.fenrinix.db.helper;

import android.content.Context;
import android.util.Log;

import com.fenrinix.common.datatypes.messageattributes.MessageState;
import com.fenrinix.common.datatypes.messageobjects.MessageItem;
import com.fenrinix.common.datatypes.pojos.MessageContext;
import com.fenrinix.db.tables.ChannelTable;
import com.fenrinix.db.tables.MessagesTable;

public class ChatDataHelper {

    private final Context context;
    private final String TAG = ChatDataHelper.class.getName();

    public ChatDataHelper(Context context) {

        this.context = context;

    }

    /**
     * Returns the new local message id, or 0 when any step fails.
     */
    public long saveMessage(MessageItem messageItem, MessageContext msgContext) {
        //1.save message
        try {
            long messageId = new MessagesTable(context).saveMessage(messageItem, msgContext);

            //2.update summary
            ChannelTable.ChannelSummaryUpdateType updateType = null;

            // RECEIVER_RECEIVED gets ADD_UNSEEN; SENDER_UNSENT, and SENDER_SENT in broadcast,
            // group-member or key-contact channels, get ZERO_UNSEEN; other states leave the
            // summary untouched.
            if (msgContext.messageState == MessageState.RECEIVER_RECEIVED) {
                updateType = ChannelTable.ChannelSummaryUpdateType.ADD_UNSEEN;

            } else if (msgContext.messageState == MessageState.SENDER_UNSENT) {
                updateType = ChannelTable.ChannelSummaryUpdateType.ZERO_UNSEEN;

            } else if (msgContext.messageState == MessageState.SENDER_SENT && (
                    msgContext.channelType.isBroadcast() ||
                            msgContext.channelType.isGroupMemberChat() ||
                    msgContext.channelType.isKeyContactChat())) {

                updateType = ChannelTable.ChannelSummaryUpdateType.ZERO_UNSEEN;
            }

            if (updateType != null) {
                new ChannelTable(context).updateChannelSummary(updateType,
                        msgContext.LocalChannelId,
                        messageId,
                        msgContext.MessageTimeStamp, msgContext.senderLocalId, Long.parseLong(msgContext.senderGlobalId));
            }

            return messageId;
        } catch (Exception e) {
            // Any failure lands here, including a non-numeric senderGlobalId in Long.parseLong,
            // and the method returns 0 even if the message row was already written.
            Log.e(TAG, "exception" + e.getMessage());
        }
        return 0;

    }

    public void updateSentMessageStatus(long localMsgId, MessageState messageState, long originalChanneId) {
        new MessagesTable(context).updateMessage(localMsgId, messageState.getStatus(), originalChanneId);


    }

    /**
     * Always writes the RECEIVER_RECEIVED status code; callers cannot pick another state.
     */
    public void updateReceivedMessageStatus(long localMsgId) {
        new MessagesTable(context).updateMessageStatus(localMsgId, MessageState.RECEIVER_RECEIVED.getStatus());
    }

}
