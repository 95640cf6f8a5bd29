/*
 * Wraps a SystemNotification in a GlobalFeed tagged ContentSource.SYSTEM, with the channel name
 * set, and serializes it with Gson into a JSONObject. No push payloads are attached, so delivery
 * carries only the feed itself. build() returns null if serialization or parsing throws.
 */
package com.fenrinix.comm.contractbuilder;

import android.util.Log;

import com.google.gson.Gson;
import com.fenrinix.common.communicationobjects.Communication;
import com.fenrinix.common.communicationobjects.GlobalFeed;
import com.fenrinix.common.constants.MessageOtherType;
import com.fenrinix.common.datatypes.messageattributes.ContentSource;
import com.fenrinix.common.datatypes.messageobjects.MessageItem;
import com.fenrinix.common.datatypes.messageobjects.MessageItemMedia;
import com.fenrinix.common.datatypes.messageobjects.MessageItemOther;
import com.fenrinix.common.datatypes.messageobjects.MessageItemText;
import com.fenrinix.common.datatypes.system.SystemNotification;
import com.fenrinix.common.util.Util;

import org.json.JSONObject;

public class SystemNotificationContractBuilder extends ContractBuilder {

    private final SystemNotification systemNotification;
    private final String channelName;
    String TAG;

    public SystemNotificationContractBuilder(SystemNotification systemNotification, String channelName) {
        this.systemNotification = systemNotification;
        this.channelName = channelName;

        TAG = Util.getTAG(SystemNotificationContractBuilder.class);

    }

    @Override
    public JSONObject build() {
        JSONObject json = null;
        try {
            // The SYSTEM source tag separates this feed from message feeds, which use
            // ContentSource.Communication.
            GlobalFeed globalFeedObj = new GlobalFeed(ContentSource.SYSTEM);

            globalFeedObj.setChannelName(channelName);

            // The notification is attached as given, and Gson serializes whatever fields it holds.
            globalFeedObj.setSystemNotification(systemNotification);

            // Gson writes the feed graph to a string, which JSONObject then reparses so callers
            // get an org.json object.
            String jsonString = new Gson().toJson(globalFeedObj);
            json = new JSONObject(jsonString);
            Log.e("JSON", "--->" + json);

        } catch (Exception e) {
            // Logged under TAG with the stack trace; json stays null, so callers must check the
            // result.
            Log.e(TAG, "EXCEPTION", e);
        }
        return json;
    }

    private void usefulParseMessageObject(MessageItem messageItemObject) {
        MessageItemOther messageItemOther = (MessageItemOther) messageItemObject;
        MessageOtherType messageType = MessageOtherType.getMessageOtherType(messageItemOther.getMessageOtherType());
        // Every case only breaks, so the subtype lookup has no effect on what follows.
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
}
