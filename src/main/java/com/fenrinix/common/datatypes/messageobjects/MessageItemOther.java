/*
 * Generic OTHER message that holds a subtype code and a raw JSON payload. Only those two fields
 * carry @Expose, while text and cloud references are set separately.
 */
package com.fenrinix.common.datatypes.messageobjects;

import com.google.gson.JsonElement;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.fenrinix.common.constants.MessageOtherType;
import com.fenrinix.common.constants.MessageType;

import java.io.Serializable;

public class MessageItemOther extends MessageItem implements Serializable {

    @Expose
    @SerializedName("other_type")
    String messageOtherType;
    @Expose
    @SerializedName("other_data")
    JsonElement data;
    String text;
    JsonElement cloudRefs;

    public MessageItemOther(MessageOtherType _messageOtherType, JsonElement _data) {
        super(MessageType.OTHER);
        // The subtype is stored as its toString text, and getMessageOtherType parses it back with
        // Integer.parseInt, so that text must be a decimal integer.
        messageOtherType = _messageOtherType.toString();
        data = _data;
    }

    public int getMessageOtherType() {
        return Integer.parseInt(messageOtherType);
    }

    public JsonElement getCloudRefs() {
        return cloudRefs;
    }

    public JsonElement getData() {
        return data;
    }

    public String getText() {
        return text;
    }

    public void setCloudRefs(JsonElement cloudRefs) {
        this.cloudRefs = cloudRefs;
    }

    public void setData(JsonElement data) {
        this.data = data;
    }

    public void setText(String text) {
        this.text = text;
    }
}
