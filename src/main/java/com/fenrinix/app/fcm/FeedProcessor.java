/*
 * Turns one incoming feed payload, given as a JSON string or an already parsed GlobalFeed, into
 * local work chosen by the feed's content source. processFeed branches on that source.
 * Communications are filtered for self-sent messages, unsupported channel or message types and
 * duplicates before reaching CommunicationProcessor. System notifications go to
 * SysNotificationProcessor unless this user sent them, platform notifications may become a device
 * notification with the profile name filled in, and pings are only logged. The user's global id is
 * read from shared preferences once at construction and feeds the self checks, so construct first,
 * then call processFeed.
 */
package com.fenrinix.app.fcm;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.fenrinix.app.notification.NotificationModel;
import com.fenrinix.app.notification.NotificationUtils;
import com.fenrinix.comm.receive.commprocessor.CommunicationProcessor;
import com.fenrinix.comm.receive.systemprocessor.SysNotificationProcessor;
import com.fenrinix.common.communicationobjects.Communication;
import com.fenrinix.common.communicationobjects.GlobalFeed;
import com.fenrinix.common.constants.ChannelType;
import com.fenrinix.common.constants.MessageType;
import com.fenrinix.common.datatypes.messageattributes.ContentSource;
import com.fenrinix.common.datatypes.system.PlatformNotification;
import com.fenrinix.common.datatypes.system.SystemNotification;
import com.fenrinix.common.util.JsonUtil;
import com.fenrinix.common.util.Util;
import com.fenrinix.db.cachedata.SharedPrefManager;
import com.fenrinix.db.queries.ChatQueries;
import com.fenrinix.webapi.apiresponse.listener.ISimpleTaskStatusCallback;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FeedProcessor implements ISimpleTaskStatusCallback {

    private Context context;
    private GlobalFeed globalFeed;
    private ContentSource contentSource;
    private String myGlobalId;
    /**
     * True when the feed arrived as a push message; isProcessingRequired then skips ordinary
     * messages while the app is active.
     */
    boolean isPushNotification = false;
    String TAG = "FeedProcessor";

    public FeedProcessor(Context context, String message, boolean isPushNotification) {
        // Gson returns null for a null string and throws on malformed JSON; a null feed makes the
        // main constructor's catch log the failure.
        this(context, new Gson().fromJson(message, GlobalFeed.class), isPushNotification);
    }

    public FeedProcessor(Context context, GlobalFeed globalFeed, boolean isPushNotification) {
        // Any exception here is only logged, so fields assigned before the failure keep their
        // values and later ones, such as contentSource or myGlobalId, stay null.
        try {
            this.context = context;
            this.globalFeed = globalFeed;
            contentSource = ContentSource.getContentSource(globalFeed.getContentSource());
            myGlobalId = new SharedPrefManager(context).getValue("global_id");
            this.isPushNotification = isPushNotification;
        } catch (Exception e) {
            Log.e(TAG, "EXCEPTION", e);
        }
    }

    public void processFeed() {

        ContentSource contentSource = getContentSource();
        String channelName = getChannelName();

        switch (contentSource) {

            case Communication:

                boolean proceedToSave;

                Communication communication = globalFeed.getCommunication();

                //Ignore self messages
                if (senderIsSelf()) {
                    return; // do nothing
                }

                String channelTypeStr = communication.getChannelType();

                // Communications without a channel type are dropped without being saved.
                if (!TextUtils.isEmpty(channelTypeStr)) {

                    // Version check first: a channel or message type unknown to this build's enums
                    // stops processing here.
                    proceedToSave = isSupportedVersion(communication);

                    if (!proceedToSave) {
                        return;
                    }

                    // Ignore duplicate messages. Saves CPU cycles.

                    String globalMessageId = communication.getGlobalMessageId();

                    // Besides the duplicate check, this also returns false for pushed one-to-one
                    // messages while the app is active.
                    proceedToSave = isProcessingRequired(channelTypeStr, globalMessageId);

                    if (proceedToSave) {
                        processCommunication(communication, channelName);
                    }
                }
                break;

            case SYSTEM:
                if (!myGlobalId.equals(globalFeed.getUuid())) {
                    // only process if you are not the sender of system messages that have been received in feed passively
                    SystemNotification systemNotification = globalFeed.getSystemNotification();
                    SysNotificationProcessor sysNotificationProcessor = new SysNotificationProcessor(context);
                    sysNotificationProcessor.process(systemNotification);
                }
                break;
            case PLATFORM:
                // Failures are logged so that a bad platform payload does not end processFeed with
                // an exception.
                try {
                    boolean result = processPlatformCommunication();
                    Log.d(TAG, result ? "platform notification shown" : "platform notification not showed");
                } catch (Exception e) {
                    Log.e(TAG, "Platform Message", e);
                }
                break;
            case PING:
                Log.d(TAG, "Ping called");
                break;
            default:
                break;
        }
    }

    /**
     * Returns true only when a notification was shown; any exception during conversion or display
     * is logged and yields false.
     */
    private boolean processPlatformCommunication() {
        try {
            boolean result = false;
            PlatformNotification platformNotification;
            JsonElement platformObject = globalFeed.getPlatform();
            if (platformObject != null) {
                platformNotification = JsonUtil.convertJsonToObject(PlatformNotification.class, platformObject);
                boolean isReminder = platformNotification.getSystemEventAction().equalsIgnoreCase(PlatformNotification.PLFM_ACTION_REMIND);
                boolean isNotify = platformNotification.getSystemEventAction().equalsIgnoreCase(PlatformNotification.PLFM_ACTION_NOTIFY);
                platformNotification.getSystemEventAction().equalsIgnoreCase(PlatformNotification.PLFM_ACTION_FYI);
                platformNotification.getSystemEventAction().equalsIgnoreCase(PlatformNotification.PLFM_ACTION_CATEGORY);
                platformNotification.getSystemEventAction().equalsIgnoreCase(PlatformNotification.PLFM_ACTION_REACTED);

                // process only if Foreground allowed || (reminder && background)
                if (!isReminder && FeedProcessor.shouldShow(platformNotification) || isReminder && !Util.getIsAppActive()) {
                    // The check above groups as (not a reminder and shouldShow) or (reminder and
                    // app inactive). Example: a notify action with applicableToForeground false
                    // while the app is active fails, and a remind action shows only while the app
                    // is not active.
                    if (platformNotification.getSystemEventCategory().equalsIgnoreCase(PlatformNotification.PLFM_CATEGORY_NOTIF) && (isReminder || isNotify)) {
                        // The systemEvent element carries the title and body; both get their name
                        // placeholders replaced before display.
                        PlatformNotification.PingMessage pingMessage = JsonUtil.convertJsonToObject(PlatformNotification.PingMessage.class, platformNotification.getSystemEvent());
                        showPlatformNotification(replaceNameIfPresent(pingMessage.title), replaceNameIfPresent(pingMessage.body));
                        result = true;
                    }
                }
            }
            return result;
        } catch (Exception e) {
            Log.e(TAG, "Exception: ", e);
            return false;
        }
    }

    /**
     * Non-reminders pass when the payload allows foreground display or the app is not active.
     */
    private static boolean shouldShow(PlatformNotification platformNotification) {
        boolean foregroundAllowed = platformNotification.getApplicableToForeground();
        boolean backgroundOrLocked = !Util.getIsAppActive();
        return foregroundAllowed || backgroundOrLocked;
    }

    /**
     * Replaces every **NAME** with the stored profile name and every **F_NAME** with its first
     * word. Patterns and replacements are both quoted, so the asterisks and any $ or \ in the name
     * are taken literally.
     */
    private String replaceNameIfPresent(String message) {
        String name = getNameForPlatformNotification(false);
        String first_name = getNameForPlatformNotification(true);
        String p = Pattern.quote("**NAME**");
        String f_name = Pattern.quote("**F_NAME**");
        message = message.replaceAll(p, Matcher.quoteReplacement(name));
        //noinspection ConstantConditions
        message = message.replaceAll(f_name, Matcher.quoteReplacement(first_name));

        return message;
    }

    /**
     * Reads profile_name. For the first name it keeps the text before the first space when there
     * are several words, then cuts anything over 15 characters to its first 14. Example: a
     * 20-character single word becomes 14 characters, while a 15-character name is kept whole.
     */
    private String getNameForPlatformNotification(boolean getFirst) {
        String name = new SharedPrefManager(context).getValue("profile_name");

        if (getFirst) {
            String[] nameArr = name.split(" ");
            if (nameArr.length > 1) {
                name = nameArr[0];
            }
        }
        return name.length() > 15 ? name.substring(0, 14) : name;
    }

    /**
     * An empty title or text is left unset on the model. The channel id comes from the
     * my_notif_chnl preference and is 0 when unset; a non-numeric value throws
     * NumberFormatException, which processPlatformCommunication catches.
     */
    private void showPlatformNotification(String title, String message) {

        String channelId = new SharedPrefManager(context).getValue("my_notif_chnl");

        NotificationModel model = new NotificationModel();
        if (!TextUtils.isEmpty(title)) {
            model.setTitle(title);
        }
        if (!TextUtils.isEmpty(message)) {
            model.setMessageText(message);
        }

        int chnnlId = TextUtils.isEmpty(channelId) ? 0 : Integer.parseInt(channelId);

        new NotificationUtils().showDefaultNotification(context, model, chnnlId);

    }

    /**
     * Case-insensitive match of the communication's sender against the stored global id; false
     * when the id is empty or there is no feed. It runs before the channel type check, so it
     * expects a communication with a sender.
     */
    public boolean senderIsSelf() {
        boolean hasMessageFromSelf = false;
        if (!TextUtils.isEmpty(myGlobalId) && globalFeed != null) {
            Communication communication = globalFeed.getCommunication();
            String tmpAuthor = communication.getSenderGlobalUUID();
            hasMessageFromSelf = tmpAuthor.equalsIgnoreCase(myGlobalId);
        }
        return hasMessageFromSelf;
    }

    /**
     * A message counts as a duplicate when the local store already maps its global id to a local
     * id above 0.
     */
    private boolean isDuplicateCommunication(String globalMessageId) {
        return new ChatQueries(context).getLocalMessageIdForGlobalId(globalMessageId) > 0l;
    }

    /**
     * Broadcast and group-member channels always get the duplicate check. Other channels skip
     * processing only when pushed while the app is active, and otherwise also get the duplicate
     * check. Example: a pushed one-to-one message with the app in the foreground returns false
     * without querying the database.
     */
    private boolean isProcessingRequired(String channelTypeStr, String globalMessageId) {
        boolean processingRequired;
        ChannelType channelType = ChannelType.getChannelType(channelTypeStr);
        if (channelType.isBroadcast() || channelType.isGroupMemberChat()) {
            // processing could be the case of *admin-broadcast/group-message*. check for a duplicate.
            processingRequired = !isDuplicateCommunication(globalMessageId);
        } else if (isPushNotification) {
            // pushed normal messages are not processed here while the app is active
            if (Util.getIsAppActive()) {
                processingRequired = false;
            } else {
                processingRequired = !isDuplicateCommunication(globalMessageId);
            }
        } else {
            processingRequired = !isDuplicateCommunication(globalMessageId);
        }
        return processingRequired;
    }

    /**
     * Errors from the processor are logged here and do not reach processFeed.
     */
    private void processCommunication(Communication communication, String channelName) {
        try {
            CommunicationProcessor communicationProcessor =
                    new CommunicationProcessor(context, communication, channelName);
            communicationProcessor.processCommunication();
        } catch (Exception e) {
            Log.e(TAG, "EXCEPTION", e);
        }
    }

    /**
     * Channel type is checked before message type, so only the first failing check is logged.
     */
    private boolean isSupportedVersion(Communication communication) {
        boolean toProceed = true;
        if (!isSupportedChannelType(communication)) {
            Log.e(TAG, "This version does not support this channel");
            toProceed = false;
        } else if (!isSupportedMessageType(communication)) {
            Log.e(TAG, "This version does not support this message type");
            toProceed = false;
        }
        return toProceed;
    }

    /**
     * The channel type string must parse as an integer, and it counts as supported when any
     * ChannelType has that type value. A non-numeric value throws NumberFormatException out of
     * processFeed.
     */
    private boolean isSupportedChannelType(Communication communication) {
        int typeValue = Integer.parseInt(communication.getChannelType());

        ChannelType[] channelTypes = ChannelType.values();
        boolean supportedType = false;
        for (ChannelType channelType : channelTypes) {
            if (channelType.getTypeValue() == typeValue) {
                supportedType = true;
                break;
            }
        }
        return supportedType;
    }

    /**
     * Same scan, over the MessageType values, for the message type string.
     */
    private boolean isSupportedMessageType(Communication communication) {
        int typeValue = Integer.parseInt(communication.getMessageType());

        MessageType[] messageTypes = MessageType.values();
        boolean supportedType = false;
        for (MessageType messageType : messageTypes) {
            if (messageType.getTypeValue() == typeValue) {
                supportedType = true;
                break;
            }
        }
        return supportedType;
    }

    /**
     * Recomputed from the feed on each call, independent of the contentSource field set in the
     * constructor.
     */
    public ContentSource getContentSource() {
        return ContentSource.getContentSource(globalFeed.getContentSource());
    }

    public String getChannelName() {
        return globalFeed.getChannelName();
    }


    /**
     * Task callbacks: success only logs the result text, and failure does nothing.
     */
    @Override
    public void onTaskSuccess(String result) {
        Log.e(TAG, "RESULT: " + result);
    }

    @Override
    public void onTaskFailure(String result) {

    }
}
