/*
 * OTHER message for polls that lazily converts two JSON sources and caches each. The poll summary
 * comes from the pollData member of the cloud references, and the poll details come from the
 * payload.
 */
package com.fenrinix.common.datatypes.messageobjects;

import com.google.gson.JsonElement;
import com.fenrinix.common.constants.MessageOtherType;
import com.fenrinix.common.datatypes.pojos.PollDetails;
import com.fenrinix.common.util.JsonUtil;

public class MessageItemOtherPoll extends MessageItemOther {

    MessagePollData messagePollData = null;
    PollDetails pollDetails = null;

    public MessagePollData getMessagePollData() {

        // Stays null until cloud references are set; the conversion happens once and is not redone
        // after a later setCloudRefs.
        if (messagePollData == null && getCloudRefs() != null) {

            messagePollData = JsonUtil.convertJsonToObject(
                    MessagePollData.class, getCloudRefs().getAsJsonObject().get("pollData"));
        }
        return messagePollData;
    }

    public PollDetails getPollDetails() {

        if (pollDetails == null && getData() != null) {
            pollDetails = JsonUtil.convertJsonToObject(
                    PollDetails.class,
                    getData());
        }
        return pollDetails;
    }

    /**
     * Only checks that the payload exists, without converting it.
     */
    public boolean hasPollDetails() {
        return (getData() != null ? true : false);
    }

    public MessageItemOtherPoll(MessageOtherType _messageOtherType, JsonElement _data) {
        super(_messageOtherType, _data);
    }
}
