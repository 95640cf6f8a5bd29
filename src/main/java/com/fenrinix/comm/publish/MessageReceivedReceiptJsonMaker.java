/*
 * Builds a "received" status receipt for one incoming communication. createReceivedStatusJson
 * turns a MessageStatusEvent into a Gson JsonElement. createReceiptContract wraps that element in
 * a SystemNotification tagged with this class's category and action, then hands it to
 * ContractBuilder with a conversation id. Callers run the two methods in that order, passing the
 * element from the first into the second.
 */
package com.fenrinix.comm.publish;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.fenrinix.comm.contractbuilder.ContractBuilder;
import com.fenrinix.common.communicationobjects.Communication;
import com.fenrinix.common.constants.ChannelType;
import com.fenrinix.common.datatypes.messageattributes.MessageState;
import com.fenrinix.common.datatypes.system.MessageStatusEvent;
import com.fenrinix.common.datatypes.system.SystemNotification;
import com.fenrinix.db.cachedata.SharedPrefManager;

import org.json.JSONObject;

public class MessageReceivedReceiptJsonMaker {
    /**
     * Fixed state stamped on every event this class builds; only the constructor arguments vary
     * between instances.
     */
    private final MessageState messageState = MessageState.RECEIVER_RECEIVED;
    private final Communication communication;
    private final String channelName;
    private final String receiverUUID;
    private final String SYSTEM_EVENT_CATEGORY = "comm_status";
    private final String SYSTEM_EVENT_ACTION = "com_recd";


    public MessageReceivedReceiptJsonMaker(Communication communication, String channelName, String receiverUUID) {
        this.communication = communication;
        this.channelName = channelName;
        this.receiverUUID = receiverUUID;
    }

    public JsonElement createReceivedStatusJson(Context context) {
        JsonElement jsonElement;
        Gson gson = new Gson();
        SharedPrefManager sharedPrefUtils = new SharedPrefManager(context);
        String globalId = sharedPrefUtils.getValue("global_id");
        // The communication's global message id fills both of the first two event arguments, so
        // the event covers exactly one message. SeenReceiptJSONMaker can pass an earlier id first.
        // The local "global_id" is read from shared preferences on every call. Serializing to a
        // string and parsing it back yields the JsonElement tree that setSystemEvent takes.
        jsonElement = JsonParser.parseString(gson.toJson(new MessageStatusEvent(communication.getGlobalMessageId(),
                communication.getGlobalMessageId(), messageState, globalId,
                ChannelType.getChannelType(communication.getChannelType()), channelName, receiverUUID)));
        return jsonElement;
    }

    /**
     * jsonElement is expected from createReceivedStatusJson. conversationId goes only to the
     * contract builder, not into the event itself.
     */
    public JSONObject createReceiptContract(JsonElement jsonElement, String conversationId) {

        SystemNotification systemNotification = new SystemNotification();
        systemNotification.setSystemEvent(jsonElement);
        systemNotification.setSystemEventCategory(SYSTEM_EVENT_CATEGORY);
        systemNotification.setSystemEventAction(SYSTEM_EVENT_ACTION);
        return ContractBuilder.CreateContractBuilder(systemNotification, conversationId).build();
    }
}
