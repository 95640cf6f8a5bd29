package com.fenrinix.common.constants;

import java.util.HashMap;
import java.util.Map;

/**
 * Indicates whether the content of a message to be posted has just plaintext or includes an image,
 * or a link to a webpage or is some other data item such as poll etc. Note this does not hold
 * attached media itself but rather indicates how to handle the media for download and processing.
 *
 * To interpret fully what an OTHER type of message is or what kind of admin message is sent you also need to see
 * {@link MessageOtherType}
 */
public enum MessageType {

    /**
     * Code 3 is unassigned, so getMessageType(3) returns null. Codes must stay unique for the
     * lookup table to work.
     */
    TEXT(1),
    IMAGE(2),
    VIDEO(4),
    OTHER(5),
    PDF(6),
    WEBLINK(7),

    /**
     * Used to update the user, without effecting the regular message flow, on availability of the
     * latest APK version which the user can choose to download to update the app.
     */
    UPD_AVAIL(8);

    private final int messageType;

    ///Temporarily populate with enumerables from above and insert in to HashMap so
    // enumerable value can be quickly obtained just based on an ID.
    private final static Map<Integer, MessageType> enumTable = new HashMap<>();
    static {
        for(MessageType tempEnum: MessageType.values()) {
            enumTable.put(tempEnum.getTypeValue(), tempEnum);
        }
    }

    ///Enumerable starts with or increments from "int" value.
    MessageType(int messageType) {
        this.messageType = messageType;
    }

    ///Using toString() helps ensure reverse-lookup can be undertaken via an int value ONLY.
    @Override
    public String toString() {
        // Yields the code, e.g. "7" for WEBLINK. valueOf() still expects the constant name.
        return String.valueOf(this.messageType);
    }

    /**
     * Parses first: "5" gives OTHER and "3" gives null, while null, "" or " 5" throw
     * NumberFormatException.
     */
    public static MessageType getMessageType(String messageType) {
        return enumTable.get(Integer.parseInt(messageType));
    }

    ///helper method which will return 'enum' reference when an int type
    // value i.e. messageType is provided as parameter.
    public static MessageType getMessageType(int messageType) {
        return enumTable.get(messageType);
    }

    ///Whether message is an image or a video or not.
    public boolean isMessageMedia() {
        // Codes are unique, so this lookup returns this constant itself. The result equals this ==
        // IMAGE || this == VIDEO, and PDF does not count.
        MessageType mediaType = getMessageType(this.messageType);

        return ((mediaType == IMAGE) || (mediaType == VIDEO));
    }

    public boolean isWebLink() {
        return (this.messageType == WEBLINK.getTypeValue());
    }

    public boolean isVideo() {
        return (this.messageType == VIDEO.getTypeValue());
    }

    public boolean isPDF() {
        return (this.messageType == PDF.getTypeValue());
    }

    public boolean isImage() {
        return (this.messageType == IMAGE.getTypeValue());
    }

    public boolean isUpdateAvailable() {
        return (this.messageType == UPD_AVAIL.getTypeValue());
    }

    public boolean isPoll(MessageOtherType messageOtherType) {
        // True only when this is OTHER and the other type is TXT_POLL or IMG_POLL. A null other
        // type gives false instead of throwing.
        return (!(messageOtherType == null)
                && (MessageType.getMessageType(this.messageType) == OTHER)
                && ((messageOtherType == MessageOtherType.IMG_POLL)
                    || messageOtherType == MessageOtherType.TXT_POLL));
    }

    public boolean isEvent(MessageOtherType messageOtherType) {
        // Same shape as isPoll: needs OTHER plus MessageOtherType.EVENT, and null gives false.
        return (!(messageOtherType == null)
                && (MessageType.getMessageType(this.messageType) == OTHER)
                && (messageOtherType == MessageOtherType.EVENT));
    }

    ///Returns the int value associated with the enumerable for other uses such as labeling data values.
    public int getTypeValue() {
        return this.messageType;
    }
}
