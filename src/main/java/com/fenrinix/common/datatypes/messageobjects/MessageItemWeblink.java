/*
 * Web link message holding a preview title, an attachment id, a local image path and the link
 * details. The details can be supplied directly, or as a JSON string that getMessageWeblinkData
 * parses on demand.
 */
package com.fenrinix.common.datatypes.messageobjects;

import android.text.TextUtils;

import com.google.gson.JsonParser;
import com.fenrinix.common.constants.MessageType;
import com.fenrinix.common.util.JsonUtil;

import java.io.Serializable;

public class MessageItemWeblink extends MessageItem implements Serializable {
    String previewTitle;
    String webDataJsonString;
    /**
     * Starts as an empty instance so that isWeblinkDataFilled can read its URL before any data
     * arrives.
     */
    MessageWeblinkData messageWeblinkData = new MessageWeblinkData();
    String localImagePath;
    String attachmentWebId;

    public MessageItemWeblink(String _previewTitle, String _attachmentWebId) {
        super(MessageType.WEBLINK);
        previewTitle = _previewTitle;
        attachmentWebId = _attachmentWebId;
    }

    public MessageWeblinkData getMessageWeblinkData() {
        // Parses only while the held data has no URL; if the parsed JSON also lacks full_url, the
        // string is parsed again on each call.
        if (!isWeblinkDataFilled() && !TextUtils.isEmpty(webDataJsonString)) {
            messageWeblinkData = JsonUtil.convertJsonToObject(
                    MessageWeblinkData.class, JsonParser.parseString(webDataJsonString));
        }
        return messageWeblinkData;
    }

    public void setWebDataJsonString(String value) {
        // Empty text and the two-character JSON empty string "" are ignored, so any earlier value
        // is kept.
        if (!TextUtils.isEmpty(value) && !value.equalsIgnoreCase("\"\"")) {
            webDataJsonString = value;
        }
    }

    private boolean isWeblinkDataFilled() {
        return !TextUtils.isEmpty(messageWeblinkData.weblinkUrl);
    }

    public String getAttachmentWebId() {
        return attachmentWebId;
    }

    public String getLocalImagePath() {
        return localImagePath;
    }

    public String getPreviewTitle() {
        return previewTitle;
    }

    public String getWebDataJsonString() {
        return webDataJsonString;
    }

    public void setAttachmentWebId(String attachmentWebId) {
        this.attachmentWebId = attachmentWebId;
    }

    public void setLocalImagePath(String localImagePath) {
        this.localImagePath = localImagePath;
    }

    public void setMessageWeblinkData(MessageWeblinkData messageWeblinkData) {
        this.messageWeblinkData = messageWeblinkData;
    }
}
