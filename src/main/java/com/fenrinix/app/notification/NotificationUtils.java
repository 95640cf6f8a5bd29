/*
 * Builds and posts system notifications for chat messages. processMessage loads a message by id
 * and, depending on the channel type, resolves a title, image URL, optional subtitle and chat
 * intent from contact, group member or group records; when a chat intent was built it passes the
 * model to showNotification. That method fetches a circular avatar through Glide, registers an
 * Android notification channel named after the global channel, and posts the message notification
 * plus a group summary under a fixed id. showDefaultNotification posts a plain notification on a
 * fixed channel with no database lookup.
 */
package com.fenrinix.app.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestOptions;
import com.fenrinix.app.R;
import com.fenrinix.app.helpers.IntentHelper;
import com.fenrinix.common.constants.GroupType;
import com.fenrinix.common.datatypes.pojos.Channel;
import com.fenrinix.common.datatypes.pojos.ContactDetail;
import com.fenrinix.common.datatypes.pojos.GlobalGroupDetail;
import com.fenrinix.common.datatypes.pojos.GroupMember;
import com.fenrinix.common.pojos.ChatListItem;
import com.fenrinix.db.queries.ChannelQueries;
import com.fenrinix.db.queries.ChatQueries;
import com.fenrinix.db.queries.ContactQueries;
import com.fenrinix.db.queries.GroupAdminQueries;

import java.util.List;

public class NotificationUtils  {


    public static  int NOTIF_ID_MESG = 2;
    public static  int NOTIF_ID_PING = 3;
    /**
     * Key under which the global channel name is stored in notification extras; showNotification
     * reads it back from active notifications to choose where the summary leads.
     */
    private final String NOTIFICATION_ID= "channel" ;

    /**
     * Every message notification and the summary share this group key, so the system stacks them
     * under one summary.
     */
    private final String GROUP_ID="com.fenrinix.NOTIFICATIONS";



    public NotificationUtils( ) {
    }


    public void processMessage(Context context,long messageId){

        NotificationModel notificationModel = new NotificationModel();
        ChatQueries chatQueries= new ChatQueries(context);
        List<ChatListItem> chatListItems = chatQueries.getMessage(messageId);
        Intent intent=null;
        // Only the first row returned for the id is used; a null or empty result means no
        // notification.
        if(chatListItems!=null && chatListItems.size()>0) {
            ChatListItem chatListItem = chatListItems.get(0);
            ChannelQueries channelQueries = new ChannelQueries(context);
            Channel channel = channelQueries.getChannel(chatListItem.getMessageContext().LocalChannelId);
            // Mutual chats take the title, image and chat intent from the sender's contact record;
            // with no sender id above zero, or no contact found, the intent stays null and nothing
            // is shown.
            if (chatListItem.getMessageContext().channelType.isMutualChat()) {
                if (chatListItem.getMessageContext().senderLocalId > 0) {
                    ContactQueries contactQueries= new ContactQueries(context);
                    ContactDetail contactDetail = contactQueries.getContactDetail(chatListItem.getMessageContext().senderLocalId);
                    if(contactDetail!=null){
                        notificationModel.setTitle(contactDetail.getDisplayName());
                        notificationModel.setUrl(contactDetail.getLocalThumbnailUrl());
                        intent = new IntentHelper(context).createChatIntent(String.valueOf(contactDetail.getContactId()), String.valueOf(channel.channelType), String.valueOf(chatListItem.getMessageContext().LocalChannelId), channel.globalChannelName);
                    }
                }
            } else if (chatListItem.getMessageContext().channelType.isGroupMemberChat()) {
                if(chatListItem.getMessageContext().senderLocalId>0){

                    long localGroupMemberId = chatListItem.getMessageContext().senderLocalId;
                    int localChannel = chatListItem.getMessageContext().LocalChannelId;

                    GroupMember senderMember = new GroupAdminQueries(context).getGroupMemberForId(localGroupMemberId);
                    GlobalGroupDetail groupDetail= new GroupAdminQueries(context).getGroupDetailForGroupMemberId(localGroupMemberId);
                    notificationModel.setTitle(senderMember.getContactName() + " Via " + groupDetail.getGroupName());
                    notificationModel.setUrl(senderMember.getLocalImageUrl());
                    GroupType.getGroupType(groupDetail.getGroupType());


                }
            } else {

                // Any other channel type is read as a group channel: the group's name and image
                // become the title and icon, the sender's name becomes the subtitle when a sender
                // id above zero is set, and the chat intent gets the local group id where the
                // mutual branch passes the contact id.
                int localChannel = chatListItem.getMessageContext().LocalChannelId;
                long localGroupMemberId = chatListItem.getMessageContext().senderLocalId;
                GroupMember senderMember = null;
                if(localGroupMemberId>0){
                    senderMember= new GroupAdminQueries(context).getGroupMemberForId(localGroupMemberId);
                }


                GlobalGroupDetail groupDetail = new GroupAdminQueries(context).getGroupDetailForChannel(localChannel);
                int localGroupId = groupDetail.getLocalGroupId();
                notificationModel.setUrl(groupDetail.getImageUri());
                notificationModel.setTitle(groupDetail.getGroupName());
                if(senderMember!=null){
                    notificationModel.setSubTitle(senderMember.getContactName());
                }
                intent = new IntentHelper(context).createChatIntent(String.valueOf(localGroupId), String.valueOf(channel.channelType), String.valueOf(chatListItem.getMessageContext().LocalChannelId), channel.globalChannelName);

            }
            // The body text comes from a separate query by message id rather than from the loaded
            // item.
            String messageText =  chatQueries.getDisplayMessageText(messageId);
            notificationModel.setMessageText(messageText);
            // Without an intent a tap would have nothing to open, so no notification is posted.
            if(intent!=null) {
                notificationModel.setIntent(intent);
                notificationModel.setGlobalChannelName(channel.globalChannelName);
                // The current time in milliseconds is cast to int, keeping only the low 32 bits,
                // so each message gets a new entry instead of replacing the last;
                // 1,700,000,000,000 ms becomes -807,049,216.
                notificationModel.setId((int) System.currentTimeMillis());
                showNotification(context, notificationModel);
            }
        }

    }



    private void showNotification(Context context, NotificationModel notificationModel ) {

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        // Adding the intent with its parent stack makes Back from the opened chat go through its
        // declared parent screens.
        stackBuilder.addNextIntentWithParentStack(notificationModel.getIntent());
        // FLAG_IMMUTABLE stops receivers from altering the intent; FLAG_UPDATE_CURRENT refreshes
        // the extras of an existing matching pending intent with request code 0.
        PendingIntent contentPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Bitmap sourceBitmap = null;
        FutureTarget<Bitmap> futureBitmap=null;
        if (!TextUtils.isEmpty(notificationModel.getUrl())) {
            futureBitmap = Glide.with(context).asBitmap().apply(new RequestOptions()
                    .circleCrop()).load(notificationModel.getUrl())
                    .submit();
            try {
                // get() blocks the calling thread until the circle-cropped image is ready; any
                // failure, including a load error, falls back to the generic avatar.
                sourceBitmap = futureBitmap.get();
            } catch (Exception e) {
                sourceBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.avatar_generic);
            }
        } else {
            sourceBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.avatar_generic);
        }



        // The custom sound is addressed by a resource URI built from the package name and the raw
        // resource id.
        Uri alarmSound  = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.airtone);


        Bundle bundle= new Bundle();
        // Stored so a later call can read, from active notifications, which chat the earlier
        // notification belongs to.
        bundle.putString(NOTIFICATION_ID,notificationModel.getGlobalChannelName());

        // The notification channel id is the global channel name, so each chat gets its own
        // Android channel; GROUP_ALERT_SUMMARY keeps this child silent inside the group and leaves
        // the alert to the summary.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context,notificationModel.getGlobalChannelName())
                .setSmallIcon(R.drawable.ic_notification_1)
                .setContentTitle(notificationModel.getTitle())
                .setContentText(notificationModel.getMessageText())
                .setLargeIcon(sourceBitmap)
                .setSubText(notificationModel.getSubTitle())
                .setGroup(GROUP_ID)
                .setExtras(new Bundle(bundle))
                .setAutoCancel(true)
                .setColor(ContextCompat.getColor(context, R.color.colorPrimary))
                .setContentIntent(contentPendingIntent)
                .setGroupAlertBehavior(NotificationCompat.GROUP_ALERT_SUMMARY)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setSound(alarmSound);


        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);



        // From Android 8.0 on, sound and importance come from the channel rather than the builder;
        // registering the same id again is allowed, so this runs on every call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new NotificationChannel(notificationModel.getGlobalChannelName(), "Notifications", NotificationManager.IMPORTANCE_HIGH);
            mChannel.setSound(alarmSound, new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build());
            notificationManager.createNotificationChannel(mChannel);
        }

        // By default a tap on the summary opens the same chat as the message itself.
        Intent headerIntent=notificationModel.getIntent();

        //if any other group header exists, then new header must be created.
        StatusBarNotification[] activeNotifications = notificationManager.getActiveNotifications();
        // With more than one active notification, the first one's stored channel name is checked;
        // if it is empty or names another chat, such as chat A's entries when a message for chat B
        // arrives, the summary gets a generic header intent and its channel key is cleared.
        if(activeNotifications!=null && activeNotifications.length>1){


            String notificationChannelId =  activeNotifications[0].getNotification().extras.getString(NOTIFICATION_ID);
            if(!TextUtils.isEmpty(notificationChannelId)){
                if(!notificationModel.getGlobalChannelName().equals(notificationChannelId)){
                    headerIntent=new IntentHelper(context).createHeaderIntent(false);
                    // The message notification was given a copy of this bundle when it was built,
                    // so clearing the key here affects only the summary.
                    bundle.putString(NOTIFICATION_ID,"");
                }
            }else {
                headerIntent=new IntentHelper(context).createHeaderIntent(false);
                bundle.putString(NOTIFICATION_ID,"");
            }
        }




            // Request code 1 keeps this pending intent apart from the request code 0 used for
            // message entries.
            PendingIntent pendingSummaryIntent = PendingIntent.getActivity(context, 1, headerIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
             // The summary repeats the newest message's title and text and, given the child's
             // GROUP_ALERT_SUMMARY setting, is the notification that plays the sound.
             Notification result = new NotificationCompat.Builder(context,notificationModel.getGlobalChannelName())
                    .setSmallIcon(R.drawable.ic_notification_1)
                    .setContentTitle(notificationModel.getTitle())
                    .setContentText(notificationModel.getMessageText())
                    .setStyle(new NotificationCompat.InboxStyle())
                    .setGroup(GROUP_ID)
                    .setGroupSummary(true)
                    .setAutoCancel(true)
                    .setExtras(bundle)
                     .setContentIntent(pendingSummaryIntent)
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setColor(ContextCompat.getColor(context, R.color.colorPrimary))
                    .setSound(alarmSound)
                    .build();

        // Each message gets its own id while the summary always reuses 1, so every call replaces
        // the previous summary in place.
        notificationManager.notify(notificationModel.getId(), notificationBuilder.build());
        notificationManager.notify(1,result);
            // Releases the Glide request and its resources once the bitmap has been handed over
            // with the posted notifications.
            if(futureBitmap!=null)
                Glide.with(context).clear(futureBitmap);
    }








    public void showDefaultNotification(Context context, NotificationModel notificationModel,int id ) {


        Uri alarmSound  = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.airtone);


        // A fixed channel id and the caller's id are used, so posting again with the same id
        // replaces the earlier entry; no tap action is set here.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, "Notifications")
                .setSmallIcon(R.drawable.ic_stat_notification)
                .setContentTitle(notificationModel.getTitle())
                .setContentText(notificationModel.getMessageText())
                .setAutoCancel(true)
                .setColor(ContextCompat.getColor(context, R.color.colorPrimaryDark))
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setSound(alarmSound);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // On Android 8.0 and later the channel is registered on each call, and its settings supply
        // the sound and high importance.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new NotificationChannel("Notifications", "Notifications", NotificationManager.IMPORTANCE_HIGH);
            mChannel.setSound(alarmSound, new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build());
            notificationManager.createNotificationChannel(mChannel);
        }

        notificationManager.notify(id, notificationBuilder.build());

    }
}
