/*
 * Links one cloud URL to the message type of the media it holds, and Gson serializes both under
 * the keys shown.
 */
package com.fenrinix.common.pojos;

import com.google.gson.annotations.SerializedName;
import com.fenrinix.common.constants.MessageType;

@SuppressWarnings({"DefaultFileTemplate", "unused"})
public class MediaArrayCloudRef {
    // Kept as the type's string form and converted back to a MessageType on each read.
    @SerializedName("messagetype")
    String messageType;
    @SerializedName("cloudUrl")
    String cloudUrl;

    public MediaArrayCloudRef(String cloudUrl, MessageType messageType){
        this.cloudUrl = cloudUrl;
        this.messageType = messageType.toString();
    }

    public MessageType getMessageType() {
        return MessageType.getMessageType(messageType) ;
    }

    public void setMessageType(MessageType messageType) {
        this.messageType = messageType.toString();
    }

    public String getCloudUrl() {
        return cloudUrl;
    }

    public void setCloudUrl(String cloudUrl) {
        this.cloudUrl = cloudUrl;
    }
}
