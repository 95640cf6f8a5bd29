/*
 * Builds a "seen" receipt for a chat item, either for its single message or for a range ending at
 * it. makeSingle or makeRange stores the channel and receiver, then doWork builds a
 * MessageStatusEvent. That event becomes a JsonElement wrapped in a SystemNotification contract.
 * getJSON returns the stored result. The instance keeps state between calls, so the fields set by
 * the last make call decide what the next build produces.
 */
package com.fenrinix.comm.publish;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.fenrinix.comm.contractbuilder.ContractBuilder;
import com.fenrinix.common.constants.ChannelType;
import com.fenrinix.common.datatypes.messageattributes.MessageState;
import com.fenrinix.common.datatypes.system.MessageStatusEvent;
import com.fenrinix.common.datatypes.system.SystemNotification;
import com.fenrinix.common.pojos.ChatListItem;
import com.fenrinix.db.cachedata.SharedPrefManager;

import org.json.JSONObject;

public class SeenReceiptJSONMaker {
    private JSONObject seenReceiptJSON;
    private final Context context;
    private final ChatListItem chatListItem;
    /**
     * Null until makeRange sets it. makeSingle does not clear it, so a makeSingle after makeRange
     * on the same instance still builds a range.
     */
    private String previousUnSeenGlobalId;
    private String channelName = "";
    private String receiverUUID = "";


    private static final MessageState messageState = MessageState.RECEIVER_SEEN;
    private static final String SYSTEM_EVENT_CATEGORY = "comm_status";
    private static final String SYSTEM_EVENT_ACTION = "com_seen";
    public SeenReceiptJSONMaker(Context context, ChatListItem chatListItem) {
        this.context = context;
        this.chatListItem = chatListItem;
    }

    /**
     * Create the {@link JSONObject} receipt json for single unseen message.
     *
     * @param channelName  : channelName of other member.
     * @param receiverUUID : uuid of the receiving device.
     */
    void makeSingle(String channelName, String receiverUUID) {

        this.channelName = channelName;
        this.receiverUUID = receiverUUID;

        doWork();
    }

    /**
     * Create the {@link JSONObject} receipt json for range between globalId and previousGlobalId
     *
     * @param previousGlobalId : previousGlobalId of unseen message.
     * @param channelName      : channelName of other member.
     * @param receiverUUID     : uuid of the receiving device.
     */
    public void makeRange(String previousGlobalId, String channelName, String receiverUUID) {

        this.previousUnSeenGlobalId = previousGlobalId;
        this.channelName = channelName;
        this.receiverUUID = receiverUUID;

        doWork();
    }

    /**
     * Must run after the fields are set, because both steps read channelName, receiverUUID and
     * previousUnSeenGlobalId.
     */
    private void doWork() {
        // Create json for seen event.
        // Create seen receipt from event json.

        JsonElement jsonElement = createMessageSeenEventJson();
        seenReceiptJSON = createMessageSeenReceipt(jsonElement);
    }

    private JsonElement createMessageSeenEventJson() {

        final Gson gson = new Gson();
        // The chat item already carries a ChannelType, so no conversion from a raw value is needed
        // here, unlike in the received-receipt maker.
        MessageStatusEvent statusEventObject = createStatusEvent(chatListItem.getMessageContext().channelType);
        return JsonParser.parseString(gson.toJson(statusEventObject));
    }

    private MessageStatusEvent createStatusEvent(ChannelType messageChannelType) {

        SharedPrefManager sharedPrefUtils = new SharedPrefManager(context);
        String globalId = sharedPrefUtils.getValue("global_id");
        String startGlobalId = "";
        // Chooses the start of the range. For example, makeRange("g5", …) on an item whose id is
        // "g9" gives start "g5" and end "g9". With null or empty, the start falls back to the
        // item's own id, so both ends are "g9". Appending to "" is the same as assigning.
        if (!TextUtils.isEmpty(previousUnSeenGlobalId)) {
            startGlobalId += previousUnSeenGlobalId;
        } else {
            startGlobalId = chatListItem.getMessageContext().GlobalMessageId;
        }
        String globalMessageId = chatListItem.getMessageContext().GlobalMessageId;

        return new MessageStatusEvent(startGlobalId,
                globalMessageId, messageState, globalId, messageChannelType, channelName, receiverUUID);
    }

    private JSONObject createMessageSeenReceipt(JsonElement jsonElement) {

        SystemNotification systemNotification = new SystemNotification();
        systemNotification.setSystemEvent(jsonElement);
        systemNotification.setSystemEventCategory(SYSTEM_EVENT_CATEGORY);
        systemNotification.setSystemEventAction(SYSTEM_EVENT_ACTION);
        // channelName doubles as the contract's conversation id. There is no separate conversation
        // id parameter here.
        return ContractBuilder.CreateContractBuilder(systemNotification, channelName).build();
    }

    /**
     * Null until makeSingle or makeRange has run at least once.
     */
    public JSONObject getJSON() {
        return seenReceiptJSON;
    }
}
