/*
 * Turns one outgoing chat message and its MessageContext into the JSON contract sent over a
 * channel. build() wraps a Communication record in a GlobalFeed tagged as communication content
 * and fills the text, media or other payload according to messageContext.messageType. For channels
 * that are not broadcasts it also attaches an APNS and an FCM push payload. Both are made from one
 * PushDataModel that getPushData derives from the channel type, message type and confidential
 * flag, each paired with a PushDataContent that carries the channel name and the same
 * Communication. Gson serializes the feed, and the string is reparsed into a JSONObject.
 */
package com.fenrinix.comm.contractbuilder;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.fenrinix.common.communicationobjects.Communication;
import com.fenrinix.common.communicationobjects.GlobalFeed;
import com.fenrinix.common.constants.MessageOtherType;
import com.fenrinix.common.datatypes.messageattributes.ContentSource;
import com.fenrinix.common.datatypes.messageobjects.MessageItem;
import com.fenrinix.common.datatypes.messageobjects.MessageItemMedia;
import com.fenrinix.common.datatypes.messageobjects.MessageItemOther;
import com.fenrinix.common.datatypes.messageobjects.MessageItemOtherPoll;
import com.fenrinix.common.datatypes.messageobjects.MessageItemText;
import com.fenrinix.common.datatypes.messageobjects.MessageItemWeblink;
import com.fenrinix.common.datatypes.pojos.MessageContext;
import com.fenrinix.common.pushobjects.APS;
import com.fenrinix.common.pushobjects.Apple_AlertMessage;
import com.fenrinix.common.pushobjects.FCM_Notification;
import com.fenrinix.common.pushobjects.PN_APNS;
import com.fenrinix.common.pushobjects.PN_GCM;
import com.fenrinix.common.pushobjects.PushDataContent;

import org.json.JSONObject;

public class CommunicationContractBuilder extends ContractBuilder {

    private final MessageItem messageItemObject;
    private final String channelName;
    String senderName;
    String channelTitle;
    private final MessageContext messageContext;
    /**
     * Defaults to the empty string, so a mutual chat whose builder never got setSenderPicture
     * sends an empty cloud pic rather than null.
     */
    String senderPic = "";
    /**
     * Read only in getPushData, where it masks the push text for group chats.
     */
    boolean isConfidential;
    private String globalTopicId;
    private final String replyToId;

    /**
     * Stores the arguments as given with no null checks, although build() dereferences
     * messageContext and messageItemObject.
     */
    public CommunicationContractBuilder(MessageItem messageItemObject, MessageContext messageContext, String channelName, String globalTopicId, String channelTitle, String senderName, boolean isConfidential, String replyToId) {
        this.messageItemObject = messageItemObject;
        this.messageContext = messageContext;
        this.channelName = channelName;
        this.globalTopicId = globalTopicId;
        this.senderName = senderName;
        this.channelTitle = channelTitle;
        this.isConfidential = isConfidential;
        this.replyToId = replyToId;
    }

    /**
     * Returns null in two cases: when an OTHER message lacks the cloud refs or data its subtype
     * needs, or when any step throws. A class that does not match messageType throws when it is
     * cast. Callers must handle null.
     */
    @Override
    public JSONObject build() {
        JSONObject json = null;
        try {
            // The feed is tagged ContentSource.Communication here, and getPushDataContent tags the
            // push data with the same source.
            GlobalFeed globalFeedObj = new GlobalFeed(ContentSource.Communication);

            globalFeedObj.setChannelName(channelName);

            /* Sender and receiver IDs are assigned here */
            Communication commObj = new Communication(messageContext.UserAction.getTypeValue(),
                    String.valueOf(messageContext.channelType.getTypeValue()),
                    messageContext.messageType,
                    globalTopicId,
                    messageContext.GlobalMessageId,
                    messageContext.ContentSourceType.getTypeValue(),
                    messageContext.ReceiverGlobalId, messageContext.SenderPhoneNo,
                    messageContext.senderGlobalId, messageContext.MessageTimeStamp + "",
                    replyToId, messageContext.isForward, senderName,
                    messageItemObject.getIsQRContact());

            // Each case casts messageItemObject to the class its messageType implies, so the two
            // must agree or the cast throws and build() returns null.
            switch (messageContext.messageType) {
                case TEXT:
                    commObj.setMessageText((MessageItemText) messageItemObject);
                    // For text messages the title travels in the messageOther field next to the
                    // text body.
                    commObj.setMessageOther((((MessageItemText) messageItemObject).getTitle()));
                    break;

                case IMAGE:
                case VIDEO:
                case PDF:
                    MessageItemMedia messageItemMedia = (MessageItemMedia) messageItemObject;
                    commObj.setMessageMedia(messageItemMedia);
                    // A media caption becomes message text only when it is non-empty; otherwise
                    // commObj carries no text.
                    if (!TextUtils.isEmpty(messageItemMedia.getText()))
                        commObj.setMessageText(new MessageItemText(messageItemMedia.getText()));
                    break;

                case WEBLINK:
                    MessageItemWeblink WeblinkItem = (MessageItemWeblink) messageItemObject;
                    // A weblink is sent as its preview title (as text) plus its attachment web id
                    // (as the other payload).
                    commObj.setMessageText(new MessageItemText(WeblinkItem.getPreviewTitle()));
                    commObj.setMessageOther((WeblinkItem.getAttachmentWebId()));

                    break;

                case OTHER:
                    MessageItemOther messageItemOther = (MessageItemOther) messageItemObject;
                    // Maps the stored integer subtype to the enum; MEDIA_ARRAY is compared as an
                    // enum, while the poll and event checks below compare the raw integers.
                    MessageOtherType messageOtherType = MessageOtherType.getMessageOtherType(messageItemOther.getMessageOtherType());

                    if (messageOtherType == MessageOtherType.MEDIA_ARRAY) {
                        if (messageItemOther.getCloudRefs() != null) {
                            // The cloud refs object is sent in its toString() form.
                            commObj.setMessageOther(messageItemOther.getCloudRefs().toString());
                            commObj.setOtherType(MessageOtherType.MEDIA_ARRAY);
                        } else
                            return null;

                        if (!TextUtils.isEmpty(messageItemOther.getText())) {
                            commObj.setMessageText(new MessageItemText(messageItemOther.getText()));
                        }

                        break;
                    }else if (messageItemOther.getMessageOtherType() == MessageOtherType.TXT_POLL.getTypeValue() || messageItemOther.getMessageOtherType() == MessageOtherType.IMG_POLL.getTypeValue()) {
                        if (messageItemOther.getCloudRefs() != null) {
                            commObj.setMessageOther(messageItemOther.getCloudRefs().toString());
                            commObj.setOtherType(MessageOtherType.getMessageOtherType(messageItemOther.getMessageOtherType()));
                            // Poll text is read through a MessageItemOtherPoll cast, so a poll
                            // subtype must arrive as that class.
                            commObj.setMessageText(new MessageItemText(((MessageItemOtherPoll)messageItemObject).getText()));
                            break;
                        }
                        else
                            return null;
                    }else if (messageItemOther.getMessageOtherType() == MessageOtherType.EVENT.getTypeValue()) {
                        // Events carry their payload in getData() rather than in cloud refs.
                        if (messageItemOther.getData() != null) {
                            commObj.setMessageOther(messageItemOther.getData().toString());
                            commObj.setOtherType(MessageOtherType.getMessageOtherType(messageItemOther.getMessageOtherType()));

                            if (!TextUtils.isEmpty(messageItemOther.getText())) {
                                commObj.setMessageText(new MessageItemText(messageItemOther.getText()));
                            }
                            break;
                        }
                        else
                            return null;
                    } else{
                        // Subtypes not matched above, such as MEETING or REMINDER, add nothing to
                        // commObj, and the contract is still built.
                        break;
                    }

                // PDF, IMAGE and VIDEO never reach here; any other message type is logged, and the
                // contract is still built without a payload.
                default:
                    Log.e("*** ERROR ", "UNKNOWN MessageItem Object. Unable to build CONTRACT");
                    break;
            }

            // Only mutual chats carry the sender's cloud picture.
            if (messageContext.channelType.isMutualChat()) {
                commObj.setSenderCloudPic(senderPic);
            }

            commObj.setRefGroupId(messageContext.PublicGroupId);
            globalFeedObj.setCommunication(commObj);

            // Broadcast channels get no push payloads at all.
            if (!messageContext.channelType.isBroadcast()) {
                //Setup notification for regular message SEND
                PushDataModel pushData = getPushData(commObj);
                PN_APNS pn_Apns = getPNAPNS(commObj, pushData);
                globalFeedObj.setPnApns(pn_Apns);

                pushData.priority = "2";
                PN_GCM pn_gcm = getPNGCM(commObj, pushData);
                globalFeedObj.setPnGcm(pn_gcm);
            }

            // Gson writes the object graph, and JSONObject reparses it so the caller gets an
            // org.json object.
            String jsonString = new Gson().toJson(globalFeedObj);
            json = new JSONObject(jsonString);

            Log.e("JSON", "--->" + json);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Builds the notification text: the title is channelTitle, the subtitle depends first on
     * channel type and then on message type, and the body on message type. Confidential group
     * chats override both.
     */
    private PushDataModel getPushData(Communication commObj) {
        String body = "";
        String subtitle = "";

        String title = channelTitle;
        // Channel types not listed leave the subtitle empty.
        switch (messageContext.channelType){
            case PUBLIC_GROUP:
                if(!TextUtils.isEmpty(commObj.getMessageText())){
                    subtitle = commObj.getMessageText();
                }
                break;
            case GROUP_CHAT:
                subtitle = senderName;
                break;
            case PVT_BROADCAST:
            case RESPONSE_GROUP:
                if(!TextUtils.isEmpty(commObj.getMessageText()))
                    subtitle = commObj.getMessageText();
                break;
        }

        // Example: message text "hi" gives ": hi", so an IMAGE body becomes "Image: hi"; with no
        // text, the body is just "Image".
        String textAdditional = "";
        if (!TextUtils.isEmpty(commObj.getMessageText()))
            textAdditional = ": " + commObj.getMessageText();
        switch (messageContext.messageType) {
            case TEXT:
                // TEXT replaces whatever subtitle the channel switch chose with the message title.
                subtitle = ((MessageItemText) messageItemObject).getTitle();
                body = ((MessageItemText) messageItemObject).getText();;
                break;

            case IMAGE:
                body = "Image" + textAdditional;
                break;
            case VIDEO:
                body = "Video" + textAdditional;
                break;

            case OTHER:
                MessageItemOther messageItemOther = (MessageItemOther) messageItemObject;
                MessageOtherType messageType = MessageOtherType.getMessageOtherType(messageItemOther.getMessageOtherType());
                // EVENT and other subtypes not matched here leave the body empty.
                if (messageType==MessageOtherType.MEDIA_ARRAY){
                    body = "Image Stack" + textAdditional;
                }else if(messageItemOther.getMessageOtherType()==MessageOtherType.TXT_POLL.getTypeValue() || messageItemOther.getMessageOtherType()==MessageOtherType.IMG_POLL.getTypeValue()){
                    body = "Opinions" + textAdditional;
                }
                break;

            // PDF and WEBLINK land here, leaving the body empty.
            default:
                Log.e("*** ERROR ", "UNKNOWN MessageItem Object. Unable to build CONTRACT");
                break;
        }

        // In a confidential group chat the real text is replaced, and the subtitle is cleared so
        // it can't leak through either.
        if(isConfidential && messageContext.channelType.isGroupChat()){
            body = "--Confidential--";
            subtitle = "";
        }

        PushDataModel model = new PushDataModel();
        model.title = title;
        model.subtitle = subtitle;
        model.body = body;
        return model;
    }

    private void usefulParseMessageObject(MessageItem messageItemObject) {
        MessageItemOther messageItemOther = (MessageItemOther) messageItemObject;
        MessageOtherType messageType = MessageOtherType.getMessageOtherType(messageItemOther.getMessageOtherType());
        switch (messageType) {
            case MEDIA_ARRAY:
                break;
            case TXT_POLL:
                break;
            case IMG_POLL:
                break;
            case MEETING:
                break;
            case EVENT:
                break;
            case REMINDER:
                break;
        }

        if (messageItemObject.getClass() == MessageItemText.class) {
            Communication commObj = null;
            commObj.setMessageText((MessageItemText) messageItemObject);
        } else if (messageItemObject.getClass() == MessageItemMedia.class) {
            Communication commObj = null;
            commObj.setMessageMedia((MessageItemMedia) messageItemObject);
        }
    }

    /**
     * Apple payload: custom data plus an aps alert built from the shared model.
     */
    private PN_APNS getPNAPNS(Communication commObj, PushDataModel pushData) {
        PN_APNS pn_apns = new PN_APNS();
        PushDataContent pushDataContent = getPushDataContent(commObj);
        pn_apns.setPushDataContent(pushDataContent);
        APS aps = new APS();
        aps.setAlert(getAppleAlert(pushData));
        pn_apns.setAps(aps);

        return pn_apns;
    }

    private Apple_AlertMessage getAppleAlert(PushDataModel pushData) {
        Apple_AlertMessage apple_AlertMessage = new Apple_AlertMessage(pushData.title, pushData.body);
        // The subtitle is set only when non-empty, so the alert omits it rather than sending an
        // empty string.
        if (!TextUtils.isEmpty(pushData.subtitle))
            apple_AlertMessage.setSubtitle(pushData.subtitle);
        return apple_AlertMessage;
    }

    private PN_GCM getPNGCM(Communication commObj, PushDataModel pushData) {
        PN_GCM pn_gcm = new PN_GCM();

        FCM_Notification fcm_notification = getFCMNotification(pushData);
        pn_gcm.setFcmNotification(fcm_notification);

        PushDataContent pushDataContent = getPushDataContent(commObj);
        pn_gcm.setFcmData(pushDataContent);

        return pn_gcm;
    }

    /**
     * The FCM notification carries only title and body; the subtitle is not sent to Android.
     */
    private FCM_Notification getFCMNotification(PushDataModel pushData) {
        FCM_Notification fcm_notification = new FCM_Notification(pushData.title, pushData.body);
        return fcm_notification;
    }

    /**
     * Each call creates a new PushDataContent, so the APNS and FCM payloads hold separate
     * instances that share the same Communication.
     */
    private PushDataContent getPushDataContent(Communication commObj) {
        return new PushDataContent(ContentSource.Communication.getTypeValue(), channelName, commObj);
    }

    /**
     * Takes effect only if called before build(), which reads senderPic for mutual chats.
     */
    void setSenderPicture(String pic) {
        senderPic = pic;
    }

    /**
     * Only title, subtitle and body are read when the push payloads are built; build() sets
     * priority.
     */
    private class PushDataModel {
        String title;
        String subtitle;
        String body;
        String sound;
        String category;
        String attachment;
        String priority;
        boolean isSilent;
    }
}
