/*
 * Update-available message holding the text to display and an optional version that only
 * setVersion fills; setMessage replaces the display text.
 */
package com.fenrinix.common.datatypes.messageobjects;

import com.fenrinix.common.constants.MessageType;

public class MessageItemUpdAvail extends MessageItem {

    String dispMessage;
    String version;

    public MessageItemUpdAvail(String _dispMessage) {
        super(MessageType.UPD_AVAIL);
        dispMessage = _dispMessage;
    }

    public String getDisplayMessage() {
        return dispMessage;
    }

    public String getVersion() {
        return version;
    }

    public void setMessage(String dispMessage) {
        this.dispMessage = dispMessage;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
