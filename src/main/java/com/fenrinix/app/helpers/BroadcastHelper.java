/*
 * Drives a broadcast composer: it switches the compose box between read and chat modes, tracks the
 * last tap action, and turns text, media, polls, events, weblinks and offers into published
 * broadcasts. Each publish method stores or fills the shared messageItem field and builds a
 * MessageContext from the channel settings and the tracked tap action. It then passes both to a
 * fresh BroadcastSaveUtil with the configuration from IPublishConfig. Media takes two steps:
 * uploadMedia keeps the item and starts a background upload, then publishMedia or
 * publishMediaArray attaches the cloud references to that same item and publishes it.
 */
package com.fenrinix.app.helpers;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.google.gson.JsonElement;
import com.fenrinix.common.constants.ConstantClass;
import com.fenrinix.app.R;
import com.fenrinix.app.utils.ChatActionTracker;
import com.fenrinix.app.utils.TapAction;
import com.fenrinix.comm.contractbuilder.ContractBuilder;
import com.fenrinix.comm.interfaces.IContractBuilder;
import com.fenrinix.comm.interfaces.IMessagingService;
import com.fenrinix.comm.interfaces.IMessagingServiceCallback;
import com.fenrinix.common.communicationobjects.TypingPresence;
import com.fenrinix.common.constants.BroadcastInfoType;
import com.fenrinix.common.constants.ChannelType;
import com.fenrinix.common.constants.MessageType;
import com.fenrinix.common.constants.UserAction;
import com.fenrinix.common.datatypes.messageattributes.ContentSource;
import com.fenrinix.common.datatypes.messageattributes.MessageState;
import com.fenrinix.common.datatypes.messageobjects.MessageItem;
import com.fenrinix.common.datatypes.messageobjects.MessageItemMedia;
import com.fenrinix.common.datatypes.messageobjects.MessageItemOther;
import com.fenrinix.common.datatypes.messageobjects.MessageItemText;
import com.fenrinix.common.datatypes.messageobjects.MessageItemWeblink;
import com.fenrinix.common.datatypes.pojos.MessageContext;
import com.fenrinix.common.datatypes.pojos.MessagingServicePublishResult;
import com.fenrinix.common.pojos.BroadcastConfiguration;
import com.fenrinix.common.pojos.MediaLocalItem;
import com.fenrinix.common.util.JsonUtil;
import com.fenrinix.common.util.MediaEntityType;
import com.fenrinix.common.util.NetworkUtil;
import com.fenrinix.common.util.TimeUtil;
import com.fenrinix.common.util.Util;
import com.fenrinix.db.cachedata.SharedPrefManager;
import com.fenrinix.ui.ComposeMessage;
import com.fenrinix.ui.utils.Utils;
import com.fenrinix.webapi.cloudUploads.BulkChatMediaUploadAsync;

import java.util.ArrayList;
import java.util.List;

public class BroadcastHelper implements IMessagingServiceCallback {
    /**
     * Static, so every instance shares one hint. Each constructor call reloads it from string
     * resources, and the read, chat and reset methods all restore it onto the edit text.
     */
    static String DEFAULT_CHAT_HINT;
    String TAG;
    private final ComposeMessage composeMessage;
    private final ChatActionTracker chatActionTracker;
    private final Context context;
    private final String globalGroupId;
    String publicGroupId = "";
    int channelId;
    /**
     * Item being composed or published. uploadMedia sets it so publishMedia or publishMediaArray
     * can later cast it and add cloud references, so those two must follow an uploadMedia call for
     * an item of the matching type.
     */
    private MessageItem messageItem;
    String myGlobalUUID;
    /**
     * Null until first asked for or set; getIsInternetAvailable then queries connectivity once and
     * caches the answer.
     */
    private Boolean isInternetAvailable = null;
    SharedPrefManager sharedPrefManager;
    private final long myGroupMemberId;
    IMessagingService messagingService;
    String targetChannelName;

    String myPhoneNum;
    ChannelType channelType;

    /**
     * Asked for a fresh BroadcastConfiguration on every publish, so changes made between publishes
     * are picked up.
     */
    IPublishConfig publishConfig;

    /**
     * Reads the user's global id and phone number from shared preferences and the default hint
     * from resources. Throws IllegalArgumentException when configuration is null, or when the
     * channel is a public group and publicGroupId is null or empty. A null composeMessage is
     * accepted here, but the mode and reset methods dereference it.
     */
    public BroadcastHelper(Context context,
                           int channelId,
                           ChannelType channelType,
                           ComposeMessage composeMessage,
                           String globalGroupId,
                           String targetChannelName,
                           long myGroupMemberId,
                           IPublishConfig configuration,
                           String publicGroupId) {
        this.context = context;
        this.channelId = channelId;
        sharedPrefManager = new SharedPrefManager(context);
        TAG = Util.getTAG(BroadcastHelper.class);
        myGlobalUUID = sharedPrefManager.getValue("global_id");
        this.myGroupMemberId = myGroupMemberId;
        this.composeMessage = composeMessage;

        if (configuration == null) {
            throw new IllegalArgumentException("Public configuration object cannot be null");
        }
        publishConfig = configuration;
        this.globalGroupId = globalGroupId;
        this.publicGroupId = publicGroupId;
        this.targetChannelName = targetChannelName;
        chatActionTracker = new ChatActionTracker(TapAction.NONE);
        if (channelType == ChannelType.PUBLIC_GROUP) {
            if (TextUtils.isEmpty(publicGroupId)) {
                throw new IllegalArgumentException("Public Group Id cannot be blank");
            }
        }
        myPhoneNum = sharedPrefManager.getValue("phone_number_cc");
        this.channelType = channelType;
        DEFAULT_CHAT_HINT = context.getResources().getString(R.string.default_broadcast_hint);

        // Gives the composer's edit text a minimum height, converting the broadcast composer
        // height from dp to pixels for this device.
        if (composeMessage != null) {
            this.composeMessage.getEmojiEditText()
                    .setMinHeight(Utils.dpToPx(context, ConstantClass.BROADCAST_COMPOSER_HEIGHT_DP));
        }
    }

    /**
     * Collects local file paths for the item into upload entries. Video and PDF items give two
     * entries (local image path and thumbnail path), other media give one, and an OTHER item gives
     * one per entry of the local media array in its data. Any error while collecting is logged,
     * and the upload still proceeds with whatever was gathered.
     */
    public void uploadMedia(MessageItem messageItem) {
        this.messageItem = messageItem;
        List<MediaLocalItem> uploadList = new ArrayList<>();
        try {
            if (messageItem.getMessageType().isMessageMedia()) {
                MessageItemMedia mediaInfo = (MessageItemMedia) messageItem;
                if (messageItem.getMessageType().isVideo()) {
                    uploadList.add(new MediaLocalItem(mediaInfo.getLocalImagePath(), MessageType.IMAGE));
                    uploadList.add(new MediaLocalItem(mediaInfo.getLocalThumbnailPath(), MessageType.VIDEO));
                } else {
                    uploadList.add(new MediaLocalItem(mediaInfo.getLocalImagePath(), messageItem.getMessageType()));
                }
            } else if (messageItem.getMessageType().isPDF()) {
                MessageItemMedia mediaInfo = (MessageItemMedia) messageItem;
                uploadList.add(new MediaLocalItem(mediaInfo.getLocalImagePath(), MessageType.IMAGE));
                uploadList.add(new MediaLocalItem(mediaInfo.getLocalThumbnailPath(), MessageType.PDF));
            } else if (messageItem.getMessageType() == MessageType.OTHER) {
                List<MediaLocalItem> localMediaArray = JsonUtil.getLocalMediaArray(((MessageItemOther) messageItem).getData());
                // A missing or empty local media array adds nothing, which later skips the upload.
                if (localMediaArray != null && localMediaArray.size() > 0) {
                    for (MediaLocalItem single : localMediaArray) {
                        uploadList.add(new MediaLocalItem(single.getLocalImagePath(), single.getMessageType()));
                    }
                }
            }
        } catch (Exception ex) {
            Log.e(TAG, "EXCEPTION", ex);
        }


        // The upload starts only when online and the list is non-empty. Otherwise nothing is
        // uploaded and no error is raised.
        try {
            //ensure internet connectivity before upload
            if (NetworkUtil.isConnectedToInternet(context)) {
                //ensure that there is some entries in the list
                if (uploadList.size()>0) {
                    MediaEntityType entityType = MediaEntityType.CHAT_MEDIA;
                    // Public groups upload as public media; all other channel types use chat
                    // media.
                    if (channelType == ChannelType.PUBLIC_GROUP) {
                        entityType = MediaEntityType.PUBLIC_MEDIA;
                    }
                    new BulkChatMediaUploadAsync(context,
                            uploadList,
                            entityType,
                            -1L,
                            messageItem.getMessageType()).execute();
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "EXCEPTION", e);
        }
    }

    /**
     * Replaces the stored item with a new text item carrying the title, then publishes it at once;
     * no upload step is involved.
     */
    public void publishText(String text, String title) {
        messageItem = new MessageItemText(text);
        MessageItemText temp = (MessageItemText) messageItem;
        temp.setTitle(title);
        MessageContext messageContext = createMessageContext(messageItem.getMessageType());
        new BroadcastSaveUtil(context, globalGroupId, targetChannelName).
                publishAndSave(messageItem, messageContext, publishConfig.getPublishConfiguration());
    }

    /**
     * Casts the item stored by uploadMedia, so that item must be a media item or a
     * ClassCastException is thrown.
     */
    public void publishMedia(String mediaUrl) {
        ((MessageItemMedia) messageItem).setCloudUrl(mediaUrl);
        MessageContext messageContext = createMessageContext(messageItem.getMessageType());
        new BroadcastSaveUtil(context, globalGroupId, targetChannelName)
                .publishAndSave(messageItem, messageContext, publishConfig.getPublishConfiguration());
    }

    /**
     * Works like publishMedia for an OTHER item holding several media: the cloud references JSON
     * is set on the stored item before publishing.
     */
    public void publishMediaArray(JsonElement jsonCloudJson) {
        ((MessageItemOther) messageItem).setCloudRefs(jsonCloudJson);
        MessageContext messageContext = createMessageContext(messageItem.getMessageType());
        new BroadcastSaveUtil(context, globalGroupId, targetChannelName)
                .publishAndSave(messageItem, messageContext, publishConfig.getPublishConfiguration());
    }

    public void publishPoll(MessageItemOther messageItem) {
        this.messageItem = messageItem;
        MessageContext messageContext = createMessageContext(messageItem.getMessageType());
        new BroadcastSaveUtil(context, globalGroupId, targetChannelName).publishAndSave(
                this.messageItem, messageContext, publishConfig.getPublishConfiguration());
    }

    /**
     * Publishes with the announcement info type instead of the default info type of
     * BroadcastSaveUtil.
     */
    public void publishEvent(MessageItemOther messageItem) {
        this.messageItem = messageItem;
        MessageContext messageContext = createMessageContext(messageItem.getMessageType());
        BroadcastSaveUtil saveUtil = new BroadcastSaveUtil(context, globalGroupId, targetChannelName);
        saveUtil.setInfoType(BroadcastInfoType.ANNOUNCEMENT.getTypeValue());
        saveUtil.publishAndSave(
                this.messageItem, messageContext, publishConfig.getPublishConfiguration());
    }

    public void publishWeblink(MessageItemWeblink messageItem) {
        this.messageItem = messageItem;
        MessageContext messageContext = createMessageContext(messageItem.getMessageType());
        new BroadcastSaveUtil(context, globalGroupId, targetChannelName).publishAndSave(
                this.messageItem, messageContext, publishConfig.getPublishConfiguration());
    }

    public void publishOffer(MessageItemOther messageItem) {
        this.messageItem = messageItem;
        MessageContext messageContext = createMessageContext(messageItem.getMessageType());
        BroadcastSaveUtil broadcastSaveUtil = new BroadcastSaveUtil(context, globalGroupId, targetChannelName);
        broadcastSaveUtil.setInfoType(3);
        broadcastSaveUtil
                .publishAndSave(this.messageItem, messageContext, publishConfig.getPublishConfiguration());
    }

    /**
     * Builds a context for a message sent now. Local and internet ids start at 0, and
     * BroadcastSaveUtil fills the local id after a successful save. The timestamp is the current
     * UTC time converted by TimeUtil, the state is SENDER_SENT, and the user action comes from the
     * last tap. Only key contact chats get a conversation id: the global UUID followed by the
     * current local time, e.g. uuid "ab" at 1700 gives "ab1700". Other channels use an empty
     * string.
     */
    public MessageContext createMessageContext(MessageType messageType) {
        ContentSource source = ContentSource.Communication;
        long localMsgId = 0;
        long internetMsgId = 0;
        long timeStamp = TimeUtil.convertSystemTimeToPubNubTime(Util.getCurrentUTCTime());
        boolean is_nc_msg = true;
        boolean is_sys_generated_msg = false;
        String conversationId = "";
        if (channelType == ChannelType.KEY_CONTACT_CHAT) {
            conversationId = myGlobalUUID + Util.getCurrentLocalTime();
        }

        return new MessageContext(localMsgId, getUserAction(chatActionTracker.getLastTapAction()), internetMsgId, conversationId,
                source, myGlobalUUID, "", myGroupMemberId,
                globalGroupId, channelId, messageType, channelType, timeStamp, is_nc_msg, is_sys_generated_msg, "",
                MessageState.SENDER_SENT, publicGroupId, "0");
    }

    public void subscribeToPresence(String channel) {
        messagingService.SubscribeToPresence(channel, this.channelType);
    }

    /**
     * Sends a typing presence for the target channel. The current local time is included as a
     * string, so each update carries a distinct value.
     */
    public void updateTypingState(boolean isTyping) {
        TypingPresence typingPresence = new TypingPresence();
        typingPresence.setUuid(myGlobalUUID);
        typingPresence.setIsTyping(isTyping);
        typingPresence.setGlobalConversationId("");
        typingPresence.setGlobalChannel(this.targetChannelName);
        typingPresence.setTimeStampPreventCaching(String.valueOf(Util.getCurrentLocalTime()));

        IContractBuilder builder = ContractBuilder.CreateContractBuilder(typingPresence);
        messagingService.UpdateTypingState(this.targetChannelName, builder.build(), channelType);
    }

    /**
     * Only mutual and group member chats query the friend's online status; every other channel
     * type does nothing.
     */
    public void checkUserOnlineStatus(String targetUserGlobalId) {
        if (channelType.isMutualChat() || channelType.isGroupMemberChat()) {
            messagingService.CheckFriendOnlineStatus(targetUserGlobalId);
        }
    }

    /**
     * Hides the keyboard, sets the tap action to NONE, restores the hint, clears and hides the
     * title, then resets the tracker. Needs a non-null composeMessage and an Activity context.
     */
    public void setReadMode() {
        downTheTypingBar();
        setLastTapAction(TapAction.NONE);
        composeMessage.getEmojiEditText().setHint(DEFAULT_CHAT_HINT);
        composeMessage.clearTitleText();
        composeMessage.hideTitleAssets();
        resetPickedValues();
    }

    /**
     * Opens the keyboard on the edit text and marks the tap action NEW, so messages built
     * afterwards get UserAction NEW. Broadcast channels also ask the composer to show its header.
     */
    public void setChatMode() {
        upTheTypingBar();
        this.composeMessage.setChannelType(channelType);
        setLastTapAction(TapAction.NEW);
        composeMessage.getEmojiEditText().setHint(DEFAULT_CHAT_HINT);
        composeMessage.getEmojiEditText().setHintTextColor(Color.GRAY);
        if (channelType.isBroadcast()) {
            composeMessage.onHeaderShowingRequired();
        }
    }

    private void setLastTapAction(TapAction action) {
        chatActionTracker.setLastTapAction(action);
    }

    /**
     * Only REPLY maps to UserAction.REPLY; NONE, NEW and every other tap action map to NEW.
     */
    public UserAction getUserAction(TapAction tapAction) {
        if (tapAction == TapAction.REPLY) {
            return UserAction.REPLY;
        } else {
            return UserAction.NEW;
        }
    }

    public void resetChatView() {
        composeMessage.getEmojiEditText().setText("");
        composeMessage.getEmojiEditText().setHint(DEFAULT_CHAT_HINT);
    }

    private boolean hasContentToSend() {
        return composeMessage.getEmojiEditText().getText() != null &&
                composeMessage.getEmojiEditText().getText().length() > 0;
    }

    private void resetPickedValues() {
        chatActionTracker.reset();
    }

    private void downTheTypingBar() {
        toggleKeyboardVisibility(false, composeMessage.getEmojiEditText());
    }

    private void upTheTypingBar() {
        toggleKeyboardVisibility(true, composeMessage.getEmojiEditText());
    }

    /**
     * Returns the numeric type value of the last tap action, not the enum itself.
     */
    public int getLastTapAction() {
        return chatActionTracker.getLastTapAction().getTypeValue();
    }

    /**
     * Showing focuses the edit text first so the soft keyboard has a target. Hiding casts context
     * to Activity and uses the focused view's window token, or the decor root view's token when
     * nothing has focus.
     */
    private void toggleKeyboardVisibility(final boolean shouldOpen, final EditText editText) {
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);

        if (shouldOpen) {
            editText.requestFocus();
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        } else {
            View currentlyFocusedView = ((Activity) context).getCurrentFocus();

            if (currentlyFocusedView != null) {
                IBinder binder = ((Activity) context).getCurrentFocus().getWindowToken();
                imm.hideSoftInputFromWindow(binder, 0);
            } else {
                IBinder binder = ((Activity) context).getWindow().getDecorView().getRootView().getWindowToken();
                imm.hideSoftInputFromWindow(binder, 0);
            }
        }
    }

    public void setIsInternetAvailable(boolean isInternetAvailable) {
        this.isInternetAvailable = isInternetAvailable;
    }

    @Override
    public void onMessagePublishCallback(MessagingServicePublishResult publishResult) {

    }

    /**
     * Computes connectivity on the first call and caches it. Later calls return the cached value
     * until setIsInternetAvailable overwrites it.
     */
    public boolean getIsInternetAvailable() {
        if (isInternetAvailable == null) {
            isInternetAvailable = NetworkUtil.getConnectivityStatus(context) != NetworkUtil.TYPE_NOT_CONNECTED;
        }
        return isInternetAvailable;
    }

    public ChatActionTracker getChatActionTracker() {
        return chatActionTracker;
    }

    /**
     * Supplies the configuration handed to BroadcastSaveUtil, whose location, coverage, audience
     * and sender phone feed the outgoing request.
     */
    public interface IPublishConfig {
        BroadcastConfiguration getPublishConfiguration();
    }
}
