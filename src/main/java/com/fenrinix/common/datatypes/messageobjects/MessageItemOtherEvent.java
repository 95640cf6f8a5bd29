/*
 * OTHER message whose JSON payload is converted into MessageEventData on first request and then
 * cached.
 */
package com.fenrinix.common.datatypes.messageobjects;

import com.google.gson.JsonElement;
import com.fenrinix.common.constants.MessageOtherType;
import com.fenrinix.common.util.JsonUtil;

public class MessageItemOtherEvent extends MessageItemOther {

    MessageEventData messageEventData = null;

    public MessageEventData getMessageEventData() {
        // Returns null while data is null; once the payload is converted, later setData calls do
        // not change the cached result.
        if (messageEventData == null && data != null) {
            messageEventData = JsonUtil.convertJsonToObject(
                    MessageEventData.class, data);
        }
        return messageEventData;
    }

    public MessageItemOtherEvent(MessageOtherType _messageOtherType, JsonElement _data) {
        super(_messageOtherType, _data);
    }
}
