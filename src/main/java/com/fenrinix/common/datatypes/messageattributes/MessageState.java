/*
 * Enumerates message delivery and visibility states with the integer codes 1 through 7. It looks
 * states up by code through a table built when the class loads. It also maps the delivery states
 * onto receipt statuses.
 */
package com.fenrinix.common.datatypes.messageattributes;

import com.google.gson.annotations.SerializedName;
import com.fenrinix.common.constants.ReceiptStatus;

import java.util.HashMap;
import java.util.Map;

public enum MessageState {

    @SerializedName("1") INSTR_RECEIVED(1),
    @SerializedName("2") SENDER_UNSENT(2),
    @SerializedName("3") SENDER_SENT(3),
    @SerializedName("4") RECEIVER_RECEIVED(4),
    @SerializedName("5") RECEIVER_SEEN(5),
    @SerializedName("6") MESSAGE_HIDDEN(6),
    @SerializedName("7") MESSAGE_MARKED_DELETE(7);

    private static final Map<Integer, MessageState> enumTable = new HashMap<>();
    static {
        for (MessageState messageState : values()) {
            enumTable.put(messageState.getTypeValue(), messageState);
        }
    }

    private final int status;

    MessageState(int _status) {
        status = _status;
    }

    @Override
    public String toString() {
        return String.valueOf(status);
    }

    /**
     * Returns null when no state has the given code, such as 0 or 8.
     */
    public static MessageState getMessageState(Integer value) {
        return enumTable.get(value);
    }

    /**
     * Only codes 2 to 5 map to a status, for example 4 gives DELIVERED; codes 1, 6 and 7 fall to
     * the default and give null.
     */
    public static ReceiptStatus mapToReceiptStatus(Integer value) {
        MessageState messageState = enumTable.get(value);
        switch (messageState) {
            case SENDER_UNSENT:
                return ReceiptStatus.UNSENT;
            case SENDER_SENT:
                return ReceiptStatus.SENT;
            case RECEIVER_RECEIVED:
                return ReceiptStatus.DELIVERED;
            case RECEIVER_SEEN:
                return ReceiptStatus.SEEN;
            default:
                return null;
        }
    }

    public int getStatus() {
        return status;
    }

    public int getTypeValue() {
        return status;
    }
}
