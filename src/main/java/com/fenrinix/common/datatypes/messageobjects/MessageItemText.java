/*
 * Text message content with an optional title and a link flag that starts false; the type is fixed
 * to TEXT.
 */
package com.fenrinix.common.datatypes.messageobjects;

import com.fenrinix.common.constants.MessageType;

public class MessageItemText extends MessageItem {
    String text;
    String title;
    /**
     * Boxed, so setContainsLink(null) is possible, and getContainsLink then returns null.
     */
    Boolean containsLink = false;

    public MessageItemText(String _text) {
        super(MessageType.TEXT);
        text = _text;
    }

    public Boolean getContainsLink() {
        return containsLink;
    }

    public void setContainsLink(Boolean containsLink) {
        this.containsLink = containsLink;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
