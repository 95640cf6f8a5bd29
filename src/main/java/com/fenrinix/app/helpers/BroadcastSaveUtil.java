/*
 * Sends one broadcast message to the server and records the outcome. publishAndSave stores the
 * item, context and configuration in fields, serialises the message through the contract builder,
 * fills a request model and starts the broadcast with this object as callback. On success, the
 * callback turns the stored item into a view model, saves it to the local broadcast table and
 * posts a display event with any remaining message quota. On failure, it shows a toast and posts
 * an unsent event. Because the callbacks read the stored fields, each instance serves a single
 * publish.
 */
package com.fenrinix.app.helpers;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.fenrinix.app.R;
import com.fenrinix.comm.contractbuilder.ContractBuilder;
import com.fenrinix.comm.eventobjects.NewMessageDisplayEvent;
import com.fenrinix.comm.interfaces.IContractBuilder;
import com.fenrinix.common.constants.ChannelType;
import com.fenrinix.common.constants.GroupType;
import com.fenrinix.common.constants.MessageType;
import com.fenrinix.common.datatypes.messageattributes.ContentSource;
import com.fenrinix.common.datatypes.messageattributes.MessageState;
import com.fenrinix.common.datatypes.messageobjects.MessageItem;
import com.fenrinix.common.datatypes.messageobjects.MessageItemOther;
import com.fenrinix.common.datatypes.pojos.GlobalGroupDetail;
import com.fenrinix.common.datatypes.pojos.MessageContext;
import com.fenrinix.common.pojos.BroadcastConfiguration;
import com.fenrinix.common.pojos.PuBcastViewModel;
import com.fenrinix.common.util.Util;
import com.fenrinix.db.cachedata.SharedPrefManager;
import com.fenrinix.db.helper.ChatDataHelper;
import com.fenrinix.db.queries.GroupAdminQueries;
import com.fenrinix.db.tables.PuBcastMessagesTable;
import com.fenrinix.ui.utils.Utils;
import com.fenrinix.webapi.PuBcastMessageTransformHelper;
import com.fenrinix.webapi.ServerErrorCodes;
import com.fenrinix.webapi.servicecalls.BroadcastMessageAPI;
import com.fenrinix.webapi.servicecalls.authmodels.AuthMemberModel;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class BroadcastSaveUtil implements BroadcastMessageAPI.IBroadcastCallback {
    String TAG;
    MessageItem messageItem;
    MessageContext messageContext;
    Context context;
    String globalGroupId;
    BroadcastConfiguration broadcastConfiguration;
    String myGlobalUUID;
    String channelName;
    private final ChatDataHelper chatDataHelper;
    Integer infoType = 1; //default

    public BroadcastSaveUtil(Context context,
                             String globalGroupId,
                             String channelName) {
        this.context = context;
        this.globalGroupId = globalGroupId;
        SharedPrefManager manager = new SharedPrefManager(context);
        myGlobalUUID = manager.getValue("global_id");
        this.channelName = channelName;
        this.chatDataHelper = new ChatDataHelper(context);
        TAG = Util.getTAG(BroadcastSaveUtil.class);
    }

    /**
     * Copies the topic colour onto the context before building the JSON, so the colour is part of
     * the serialised message. A null configuration is allowed here; location, coverage, audience
     * and sender phone are then left unset on the request.
     */
    public void publishAndSave(MessageItem messageItem,
                               MessageContext messageContext,
                               BroadcastConfiguration broadcastConfiguration) {
        this.messageItem = messageItem;
        this.messageContext = messageContext;
        this.broadcastConfiguration = broadcastConfiguration;
        if (broadcastConfiguration != null) {
            messageContext.setBroadcastTopicColor(broadcastConfiguration.getBroadcastTopicColor());
        }
        JsonElement objectJson = getBroadcastJson();
        BroadcastMessageAPI broadcastMessageAPI = new BroadcastMessageAPI(this);
        BroadcastMessageAPI.BroadcastMessageServiceModel broadcastMessageServiceModel
                = broadcastMessageAPI.new BroadcastMessageServiceModel();
        broadcastMessageServiceModel.setAuthModel(getAuthMemberModel());
        broadcastMessageServiceModel.setGroupId(globalGroupId);
        broadcastMessageServiceModel.setSenderName(getSenderName());
        broadcastMessageServiceModel.setMessageType(messageContext.messageType.toString());
        // Only OTHER messages carry an other type, read from the item, so in that case the item
        // must be a MessageItemOther.
        if (messageContext.messageType == MessageType.OTHER) {
            broadcastMessageServiceModel
                    .setOtherType(String.valueOf(((MessageItemOther) messageItem).getMessageOtherType()));
        }
        broadcastMessageServiceModel.setData(objectJson);
        if (broadcastConfiguration != null) {
            broadcastMessageServiceModel.setOverrideLatitude(String.valueOf(broadcastConfiguration.getLatitude()));
            broadcastMessageServiceModel.setOverrideLongitude(String.valueOf(broadcastConfiguration.getLongitude()));
            broadcastMessageServiceModel.setCoverageDist(broadcastConfiguration.getCoverageDistance());
            broadcastMessageServiceModel.setCoverageDistType(broadcastConfiguration.getCoverageType());

            broadcastMessageServiceModel.setForMembers(broadcastConfiguration.getIsForSubscribers());
            broadcastMessageServiceModel.setForPublic(broadcastConfiguration.getIsForLocalBroadcast());
            broadcastMessageServiceModel.setSenderPhone(broadcastConfiguration.getSenderPhone());
        }


        broadcastMessageAPI.broadcast(broadcastMessageServiceModel);
    }

    /**
     * Built from the stored security code and device id plus the user's global id; a new
     * preferences wrapper is created for each value.
     */
    private AuthMemberModel getAuthMemberModel() {
        return new AuthMemberModel(new SharedPrefManager(context).getValue("security_code"),
                new SharedPrefManager(context).getValue("device_id"),
                myGlobalUUID);
    }

    private String getSenderName() {
        return getPublicNameForSender();
    }

    /**
     * Prefers the public sender name and falls back to the profile name when it is null or empty.
     */
    private String getPublicNameForSender() {
        SharedPrefManager preferences = new SharedPrefManager(context);
        String publicSenderName = preferences.getPublicSenderName();
        if (TextUtils.isEmpty(publicSenderName)) {
            publicSenderName = preferences.getValue("profile_name");
        }
        return publicSenderName;
    }

    private JsonElement getBroadcastJson() {
        IContractBuilder contractBuilder = ContractBuilder.CreateContractBuilder(context,
                messageItem,
                messageContext,
                channelName);
        // Round-trips the builder output through its string form so the request receives a Gson
        // JsonElement.
        JsonElement jElement = JsonParser.parseString(contractBuilder.build().toString());

        return jElement;
    }

    private void raiseNewMessageDisplayEvent(long localMessageId, MessageState messageState) {
        NewMessageDisplayEvent.MessageOrigin messageOrigin = NewMessageDisplayEvent.MessageOrigin.SELF;
        NewMessageDisplayEvent displayEvent = new NewMessageDisplayEvent(messageOrigin,
                localMessageId, messageState, channelName,
                messageContext.channelType);
        EventBus.getDefault().post(displayEvent);
    }

    /**
     * Same as the two-argument version, but also attaches the remaining message quota to the
     * event.
     */
    private void raiseNewMessageDisplayEvent(long localMessageId, MessageState messageState, int balanceMessageCount) {
        NewMessageDisplayEvent.MessageOrigin messageOrigin = NewMessageDisplayEvent.MessageOrigin.SELF;
        NewMessageDisplayEvent displayEvent = new NewMessageDisplayEvent(messageOrigin,
                localMessageId, messageState, channelName,
                messageContext.channelType);
        displayEvent.setMessageQuotaBal(balanceMessageCount);
        EventBus.getDefault().post(displayEvent);
    }

    /**
     * Runs after the server accepts the broadcast. It records the global message id on the
     * context, converts item and context into a view model enriched with the configuration's
     * location and sender phone and the group's details, and saves it locally. Any exception on
     * this path, including one from a null configuration, is only logged, and then no display
     * event is posted.
     */
    @Override
    public void onBroadcastSuccess(BroadcastMessageAPI.BroadcastResponseModel responseModel) {
        try {
            GroupAdminQueries groupAdminQueries = new GroupAdminQueries(context);
            GlobalGroupDetail globalGroupDetail = groupAdminQueries.getGroupForGlobalGroupId(globalGroupId);
            messageContext.GlobalMessageId = responseModel.getGlobalMessageId();
            SharedPrefManager sharedPrefManager = new SharedPrefManager(context);
            String homeGroupId = sharedPrefManager.getValue("myHomeglobalGroupId");
            PuBcastMessageTransformHelper transformHelper = new PuBcastMessageTransformHelper();

            PuBcastViewModel puBcastViewModel = transformHelper.convertToViewModel(messageItem,
                    messageContext, globalGroupDetail);
            //copy additional properties onto the view model context
            puBcastViewModel.getPuBcastContext().globalLocProfileId = broadcastConfiguration.getGpsGlobalProfileId();
            puBcastViewModel.getPuBcastContext().gpsLat = broadcastConfiguration.getLatitude();
            puBcastViewModel.getPuBcastContext().gpsLong = broadcastConfiguration.getLongitude();
            // True only when a home group id is stored and matches this group, ignoring case.
            puBcastViewModel.getPuBcastContext().isHomeGroup = !TextUtils.isEmpty(homeGroupId) &&
                    homeGroupId.equalsIgnoreCase(globalGroupId);
            // The channel type is derived from the stored group's type, not taken from the message
            // context.
            puBcastViewModel.getPuBcastContext().channelType = ChannelType
                    .getChannelTypeForGroupType(GroupType
                            .getGroupType(globalGroupDetail.getGroupType()));
            puBcastViewModel.getPuBcastContext().localChannelId = messageContext.LocalChannelId;
            puBcastViewModel.getPuBcastContext().contentSource = ContentSource.Communication;
            puBcastViewModel.getPuBcastContext().isVerified = globalGroupDetail.isVerified();
            puBcastViewModel.getPuBcastContext().phoneNumber = broadcastConfiguration.getSenderPhone();

            PuBcastMessagesTable puBcastMessagesTable = new PuBcastMessagesTable(context);
            long localId = puBcastMessagesTable.savePubCastMessage(puBcastViewModel);
            messageContext.LocalMessageId = localId;
            // A local id of 0 counts as not saved, and then no display event is posted.
            if (localId != 0) {
                //the balance is the second part of the "|"-separated messages-left value; -1 when absent
                String messagesLeft = responseModel.getMessagesLeft();
                String[] splitValues = messagesLeft.split("\\|");
                int balanceMessages = -1;
                // For example, "20|5" splits into two parts and gives a balance of 5, while "20"
                // gives one part and leaves -1. A non-numeric second part throws and is caught
                // below.
                if (splitValues.length == 2) {
                    balanceMessages = Integer.parseInt(splitValues[1]);
                }
                if (balanceMessages == -1) {
                    //no quota balance reported
                    raiseNewMessageDisplayEvent(localId, MessageState.SENDER_SENT);
                } else {
                    raiseNewMessageDisplayEvent(localId, MessageState.SENDER_SENT, balanceMessages);
                }
            }
        } catch (Exception ex) {
            Log.e(TAG, "Broadcast succeeded. But unexpected error after that");
        }
    }

    /**
     * Logs the reason, then shows one toast and posts a SENDER_UNSENT display event with local id
     * 0, since nothing was saved locally.
     */
    @Override
    public void onBroadcastFailure(BroadcastMessageAPI.FailureReason failureReason, List<String> messages) {
        Log.e(TAG, "FAILED PUBLISH: " + failureReason.name());

        // Show a specific toast when the service reports an exceeded message or credit quota
        if (failureReason.equals(BroadcastMessageAPI.FailureReason.Service_Exception) && !messages.isEmpty()) {
            // Each quota case returns after its own toast and event. If showing it throws, the
            // error is logged and control falls through to the generic toast and event below.
            if (messages.get(0).equals(ServerErrorCodes.MAX_MESSAGE_COUNT_EXCEEDED)) {
                try {
                    Utils.doLongToast(context, context.getString(R.string.broadcast_message_count_exceeded_error_msg));
                    raiseNewMessageDisplayEvent(0, MessageState.SENDER_UNSENT);
                    return;
                } catch (Exception e) {
                    Log.e(TAG, "onFailure()", e);
                }
            }

            if (messages.get(0).equals(ServerErrorCodes.MAX_CREDITS_EXCEEDED)) {
                try {
                    Utils.doLongToast(context, context.getString(R.string.broadcast_credit_count_exceeded_error_msg));
                    raiseNewMessageDisplayEvent(0, MessageState.SENDER_UNSENT);
                    return;
                } catch (Exception e) {
                    Log.e(TAG, "onFailure()", e);
                }
            }
        }

        // Reached for any other reason, for a service exception with no messages or an
        // unrecognised first message, and after a quota toast that threw.
        Utils.doLongToast(context, "Publish failed");
        raiseNewMessageDisplayEvent(0, MessageState.SENDER_UNSENT);
    }

    public void setInfoType(Integer infoType) {
        this.infoType = infoType;
    }
}
