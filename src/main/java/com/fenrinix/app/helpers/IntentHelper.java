/*
 * Builds explicit Intents for the app's activities and attaches the values each screen needs as
 * extras under fixed string keys. Each Intent is bound to the Context passed to the constructor.
 * Nothing is started here; callers pass the returned Intent to startActivity or similar. The
 * four-argument createChatIntent picks the target activity from a channel-type name and hands off
 * to the five-argument overload, returning null when the type has no matching screen. Keys and
 * value types must match what each receiving activity reads, because the same key, such as
 * GroupType, is a String in some Intents and an int or Integer in others.
 */
package com.fenrinix.app.helpers;

import android.content.Context;
import android.content.Intent;

import com.fenrinix.app.activity.AddCreditsActivity;
import com.fenrinix.app.activity.AllowNotificationsActivity;
import com.fenrinix.app.activity.MainActivity;
import com.fenrinix.app.activity.SetFirstLocationActivity;
import com.fenrinix.app.activity.UpgradeToPremiumActivity;
import com.fenrinix.app.activity.broadcasts.SubscribedBroadcastFeedsActivity;
import com.fenrinix.app.activity.chats.ImagePollActivity;
import com.fenrinix.app.activity.chats.TextPollActivity;
import com.fenrinix.app.activity.chats.info.ChatInfoActivity;
import com.fenrinix.app.activity.groups.CreateGroupActivity;
import com.fenrinix.app.activity.groups.GroupIntroActivity;
import com.fenrinix.app.activity.groups.GroupMemberPermissionsActivity;
import com.fenrinix.app.activity.groups.GroupProfileActivity;
import com.fenrinix.common.constants.ChannelType;
import com.fenrinix.common.constants.GroupType;

/**
 * This class acts as a helper class to create Intents of all types in 1 single place.
 *
 */
public class IntentHelper {

    /**
     * Package context for every Intent built here; the helper keeps it for its whole lifetime, so
     * an Activity passed in stays referenced as long as the helper does.
     */
    Context context;

    public IntentHelper(Context context) {
        this.context = context;
    }

    public Intent setFirstLocationActivity() {
        return new Intent(context, SetFirstLocationActivity.class);
    }

    public Intent createAllowNotifIntent() {
        return new Intent(context, AllowNotificationsActivity.class);
    }

    /**
     * @param isFromPostRegistration - if the activity is Reloaded from PostRegistration Screen
     * @return {@link MainActivity}
     */
    public Intent createHeaderIntent(Boolean isFromPostRegistration) {
        Intent intent = new Intent(context, MainActivity.class);
        // String.valueOf turns the Boolean into the text "true" or "false", or "null" when the
        // argument is null, so MainActivity must read this extra as a String, not as a boolean.
        intent.putExtra("From_Post_Reg", String.valueOf(isFromPostRegistration));
        return intent;
    }

    public Intent createGroupMemProfAdminIntent(String appBasedGlobalMemberId, String groupId, String globalGroupType, String globalGroupId) {
        Intent intent = new Intent(context, GroupMemberPermissionsActivity.class);
        intent.putExtra("GroupId", groupId);
        intent.putExtra("GroupMemberId", appBasedGlobalMemberId);
        intent.putExtra("GroupType", globalGroupType);
        intent.putExtra("GlobalGroupId", globalGroupId);
        return intent;
    }

    public Intent createGroupProfileIntent(String globalGroupId, String globalGroupType) {
        Intent intent = new Intent(context, GroupProfileActivity.class);
        intent.putExtra("GroupId", globalGroupId);
        intent.putExtra("GroupType", globalGroupType);
        return intent;
    }

    public Intent editGroupDetailsIntent(String globalGroupId, GroupType groupType) {
        Intent intent = new Intent(context, CreateGroupActivity.class);
        intent.putExtra("GroupId", globalGroupId);
        // toString() is called directly, so a null groupType throws NullPointerException here,
        // unlike createChatInfoIntent, where String.valueOf yields "null".
        intent.putExtra("GroupType", groupType.toString());
        return intent;
    }

    public Intent createTextPollPreviewIntent(long groupId, int globalaGroupType, Boolean isGPSBroadcast) {
        Intent intent = new Intent(context, TextPollActivity.class);
        intent.putExtra("LocalMessageId", groupId);
        // GroupType is stored as an int in both poll intents, so the poll activities must read it
        // with an int getter; reading it as a String returns null.
        intent.putExtra("GroupType", globalaGroupType);
        intent.putExtra("isGPSBroadcast", isGPSBroadcast);
        return intent;
    }

    public Intent createImagePollPreviewIntent(long localMessageId, int globalaGroupType, Boolean isGPSBroadcast) {
        Intent intent = new Intent(context, ImagePollActivity.class);
        intent.putExtra("LocalMessageId", localMessageId);
        intent.putExtra("GroupType", globalaGroupType);
        intent.putExtra("isGPSBroadcast", isGPSBroadcast);
        return intent;
    }

    /**
     * Takes any activity class, so the channel-type overload below can reuse it; the ids and the
     * title travel as Strings.
     */
    public Intent createChatIntent(Class intentClass, String chatHeaderItem, String channelType, String channelId, String channelTitle) {
        Intent intent = new Intent(context, intentClass);
        intent.putExtra("ContactId", chatHeaderItem);
        intent.putExtra("ChannelType", channelType);
        intent.putExtra("ChannelId", channelId);
        intent.putExtra("ReceiverChannelName", channelTitle);
        return intent;
    }

    public Intent createChatInfoIntent(long groupId, long globalBroadcastId, GroupType groupType) {
        Intent intent = new Intent(context, ChatInfoActivity.class);
        intent.putExtra("LocalMessageId", groupId);
        intent.putExtra("GroupId", globalBroadcastId);
        intent.putExtra("GroupType", String.valueOf(groupType));
        return intent;
    }

    public Intent createChatIntent(String chatHeaderItem, String channelTypeName, String channelId, String channelTitle) {

        Class intentClass = null;
        ChannelType currentChannelType = ChannelType.getChannelType(channelTypeName);
        switch (currentChannelType) {
            // Only public groups and private broadcasts open SubscribedBroadcastFeedsActivity;
            // every other channel type falls to default and leaves intentClass null.
            case PUBLIC_GROUP:
            case PVT_BROADCAST:
                intentClass = SubscribedBroadcastFeedsActivity.class;
                break;
            default:
                break;
        }
        // The caller's original channel-type name, not the parsed enum, is passed on as the
        // ChannelType extra.
        if (intentClass != null)
            return createChatIntent(intentClass, chatHeaderItem, channelTypeName, channelId, channelTitle);
        else {
            // Callers must check for null before starting the Intent, since unsupported channel
            // types end up here.
            return null;
        }
    }


    public Intent createGroupIntroIntent(long globalGroupId, int productId) {
        Intent introActivityIntent = new Intent(context, GroupIntroActivity.class);
        // GroupId is a long here, while the group profile intents store it as a String, so
        // GroupIntroActivity must read it with a long getter.
        introActivityIntent.putExtra("GroupId", globalGroupId);
        introActivityIntent.putExtra("BonusCredits", productId);
        return introActivityIntent;
    }


    public Intent showUpgradeToPremiumActivity(String appBasedglobalGroupId, String groupTitle, Integer productId, Integer localGroupMemberId, String appBasedglobalGroupMemberId) {
        Intent pollType = new Intent(context, UpgradeToPremiumActivity.class);
        pollType.putExtra("GlobalGroupId", appBasedglobalGroupId);
        pollType.putExtra("GroupName", groupTitle);
        pollType.putExtra("GroupType", productId);
        pollType.putExtra("productId", localGroupMemberId);
        pollType.putExtra("googlePlayProductId", appBasedglobalGroupMemberId);
        return pollType;
    }

    public Intent showBuyCreditsActivity(String appBasedglobalGroupId, String groupTitle, Integer groupType, String googlePlayProductId) {
        {
            Intent intent = new Intent(context, AddCreditsActivity.class);
            intent.putExtra("GlobalGroupId", appBasedglobalGroupId);
            intent.putExtra("googlePlayProductId", googlePlayProductId);
            intent.putExtra("GroupName", groupTitle);
            intent.putExtra("GroupType", groupType);
            return intent;
        }
    }


}
