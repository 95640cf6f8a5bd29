/*
 * Firebase messaging service that routes each push either into FeedProcessor or into a plain
 * notification. It keeps the device token in shared preferences and sends it to the server when
 * needed. While the service exists it also shows notifications for NotificationEvents posted on
 * the default EventBus. The service acts as its own IChangeAccountCallback, so token update
 * results come back to onChangeAccountSuccess or onChangeAccountFail.
 */
package com.fenrinix.app.fcm;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.fenrinix.app.helpers.ExistingUserDeviceTokenUpdater;
import com.fenrinix.app.notification.NotificationModel;
import com.fenrinix.app.notification.NotificationUtils;
import com.fenrinix.comm.eventobjects.NotificationEvent;
import com.fenrinix.common.constants.WebServicePOSTResponseStatus;
import com.fenrinix.common.util.Util;
import com.fenrinix.db.cachedata.SharedPrefManager;
import com.fenrinix.fcm.FCMTokenUpdateAsyncHelper;
import com.fenrinix.webapi.apiresponse.listener.IChangeAccountCallback;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyFirebaseMessagingService extends FirebaseMessagingService implements IChangeAccountCallback {

    String TAG = Util.getTAG(MyFirebaseMessagingService.class);

    /**
     * A token whose sending failed is sent again, and the messages stored while this service runs
     * get their notifications.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        SharedPrefManager sharedPrefManager = new SharedPrefManager(getApplicationContext());
        // Only the exact value "1" triggers a resend; the stored fcm_token goes to the async
        // helper with this service as its callback.
        if ("1".equals(sharedPrefManager.getValue("device_token_req_sync"))) {
            new FCMTokenUpdateAsyncHelper(this, getApplicationContext(), sharedPrefManager.getValue("fcm_token")).execute();
        }
        // Pairs with the unregister in onDestroy; without registration the subscriber method is
        // never called.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        // Unregistered before super.onDestroy so that no event reaches a destroyed service.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Not reached when an open feed of the message's channel cancelled the event. Runs off the main
     * thread, as processMessage waits for the picture it shows.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onMessageEvent(NotificationEvent event) {
        new NotificationUtils().processMessage(getApplicationContext(), event.getMessageId());
    }

    /**
     * Before registration (no global_id) the token is just stored locally. Afterwards a changed
     * token is stored, sets the update-required flag and is sent; onChangeAccountSuccess clears that
     * flag.
     */
    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        Context context = getApplicationContext();
        if (TextUtils.isEmpty(new SharedPrefManager(context).getValue("global_id"))) {
            new SharedPrefManager(context).saveToken(s);
        } else if (!s.equalsIgnoreCase(new SharedPrefManager(context).getValue("fcm_token"))) {
            new SharedPrefManager(context).saveToken(s);
            new SharedPrefManager(context).setServerTokenUpdateRequired(true);
            new ExistingUserDeviceTokenUpdater(this, context, s).doWork();
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        try {
            // For data messages, the data map's string form is parsed by JsonParser and its JSON
            // text goes to FeedProcessor marked as a push, which applies the app-active rule.
            if (!remoteMessage.getData().isEmpty()) {
                JsonElement jsonElement = JsonParser.parseString(remoteMessage.getData().toString());
                String globalFeedStringFromMessage = jsonElement.toString();
                FeedProcessor feedProcessor = new FeedProcessor(getApplicationContext(), globalFeedStringFromMessage, true);
                feedProcessor.processFeed();
            } else {
                // Without data, the notification title and body are shown under the message
                // notification id. A message carrying neither makes getNotification() null, and
                // the resulting exception is caught below.
                NotificationModel notificationModel = new NotificationModel();
                notificationModel.setTitle(remoteMessage.getNotification().getTitle());
                notificationModel.setMessageText(remoteMessage.getNotification().getBody());
                new NotificationUtils().showDefaultNotification(getApplicationContext(), notificationModel, NotificationUtils.NOTIF_ID_MESG);
            }
        } catch (Exception e) {
            // Failures are only logged so that a bad payload does not throw out of the callback.
            Log.e("Push> Crash", e.toString());
        }
    }

    @Override
    public void onChangeAccountSuccess() {
        // Clears the flag that onNewToken set once the server accepts the token.
        new SharedPrefManager(getApplicationContext()).setServerTokenUpdateRequired(false);
    }

    @Override
    public void onChangeAccountFail(WebServicePOSTResponseStatus postResponseStatus) {
        // Failure only logs, so the update-required flag keeps its earlier value.
        Log.e("FCM", "onChangeAccountFail() -> " + postResponseStatus.name());
    }
}
