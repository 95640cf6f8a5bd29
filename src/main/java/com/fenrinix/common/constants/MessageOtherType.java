package com.fenrinix.common.constants;

import java.util.HashMap;
import java.util.Map;

/**
 * Codes sit in bands: 1-2 and 22-28 for display items, 51-58 for admin messages. Any other int,
 * such as 3 or 50, has no constant.
 */
public enum  MessageOtherType {

    ///message types related to poll, images, other display item types etc.
    POST_SYSTEM_EVENT(1),
    INFO(2),
    MEDIA_ARRAY(22),
    TXT_POLL(23),
    IMG_POLL(24),
    MEETING(25),
    EVENT(26),
    REMINDER(27),
    OFFER(28),

    ///Admin message types
    POSTING_WARNING(51),
    UNPUBLISH(52),
    ADMIN_MESG_VIEW_COUNT(53),
    UNFOLLOW(54),
    REPORT_OFFENSIVE(55),
    RENAME_BROADCAST_GRP(56),
    YOU_ARE_FOLLOWING(57),
    UPGRADE_PLAN(58);

    private final int messageType;

    ////Temporarily populate with enumerables from above and insert in to HashMap so
    // enumerable value can be quickly obtained just based on an ID.
    private final static Map<Integer, MessageOtherType> enumTable = new HashMap<>();
    static {
        // Enum constants are built before this block runs, so the constructor must not use
        // enumTable. If two constants shared a code, only the later one would stay mapped.
        for(MessageOtherType tempEnum: MessageOtherType.values()) {
            enumTable.put(tempEnum.getTypeValue(), tempEnum);
        }
    }

    ///Enumerable starts with "int" value.
    MessageOtherType(int messageType) {
        this.messageType = messageType;
    }

    ///Using toString() helps ensure reverse-lookup can be undertaken via an int value ONLY.
    @Override
    public String toString() {
        return String.valueOf(this.messageType);
    }

    ///helper method which will return 'enum' reference when an int type
    // value i.e. messageType is provided as parameter.
    public static MessageOtherType getMessageOtherType(int messageType) {
        // Returns null for an unmapped code such as 29.
        return enumTable.get(messageType);
    }

    ///Returns the int value associated with the enumerable for other uses such as labeling data values.
    public int getTypeValue() {
        return this.messageType;
    }
}
