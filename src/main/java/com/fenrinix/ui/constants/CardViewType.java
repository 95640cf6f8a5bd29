/*
 * Numeric view-type codes for chat cards, with a lookup from code back to constant and two
 * mappings from message kinds to card kinds. The static table is filled once from values(), so
 * getCardViewType is a single map lookup. The two mapping methods translate MessageType and
 * MessageOtherType values and return null for any kind they do not list.
 */
package com.fenrinix.ui.constants;

import com.fenrinix.common.constants.MessageOtherType;
import com.fenrinix.common.constants.MessageType;

import java.util.HashMap;
import java.util.Map;

public enum CardViewType {
    INFO(100),
    USE_KEYCONTACT(101),
    POSTING_WARNING(102),
    UNPUBLISH(103),
    ADMIN_MESG_VIEW_COUNT(104),
    UNFOLLOW(105),
    REPORT_OFFENSIVE(106),
	RENAME_HOME_BROADCAST_GRP(107),
	YOU_STARTED_TO_FOLLOW(108),
	UPGRADE_PLAN(109),

    EMPTY_DEF_ITEM(999),

    TEXT(1),
    IMAGE(2),
    AUDIO(3),
    VIDEO(4),
    PDF(5),
    MEDIA_ARRAY(7),
    TXT_POLL(8),
    IMG_POLL(9),
    EVENT(10),
    WEBLINK(11),

    UPDATE_AVAIL(12);

    private final int cardViewType;

    /**
     * Keyed by each constant's code; every code is distinct, so no constant shadows another in the
     * table.
     */
    private static final Map<Integer, CardViewType> enumTable = new HashMap<>();

    static {
        for(CardViewType type : values()) {
            enumTable.put(type.getTypeValue(), type);
        }
    }

    CardViewType(int i) {
        this.cardViewType = i;
    }

    /**
     * Prints the code, not the name: WEBLINK.toString() gives "11", so use name() where the
     * constant name is wanted.
     */
    @Override
    public String toString() {
        return String.valueOf(cardViewType);
    }

    /**
     * Returns null for a code with no constant, e.g. 6, which falls between PDF(5) and
     * MEDIA_ARRAY(7).
     */
    public static CardViewType getCardViewType(int cardTypeVal) {
        return enumTable.get(cardTypeVal);
    }

    public static CardViewType getMappingForMessageType(MessageType msgType) {
        // A null msgType throws NullPointerException at the switch; any type not listed falls
        // through to the null return.
        switch (msgType) {
            case TEXT:
                return CardViewType.TEXT;

            case IMAGE:
                return CardViewType.IMAGE;

            case VIDEO:
                return CardViewType.VIDEO;

            case PDF:
                return CardViewType.PDF;

            case WEBLINK:
                return CardViewType.WEBLINK;

            case UPD_AVAIL:
                return CardViewType.UPDATE_AVAIL;

            default:
        }

        return null;
    }

    public static CardViewType getMappingForMessageOtherType(MessageOtherType msgType) {
        switch (msgType) {
            case INFO:
                return CardViewType.INFO;

            case REPORT_OFFENSIVE:
                return CardViewType.REPORT_OFFENSIVE;

            case POSTING_WARNING:
                return CardViewType.POSTING_WARNING;

            case ADMIN_MESG_VIEW_COUNT:
                return CardViewType.ADMIN_MESG_VIEW_COUNT;

            case UNFOLLOW:
                return CardViewType.UNFOLLOW;

            case UNPUBLISH:
                return CardViewType.UNPUBLISH;

			case RENAME_BROADCAST_GRP:
				return CardViewType.RENAME_HOME_BROADCAST_GRP;

			case YOU_ARE_FOLLOWING:
				return CardViewType.YOU_STARTED_TO_FOLLOW;

            case UPGRADE_PLAN:
                return CardViewType.UPGRADE_PLAN;

			case MEDIA_ARRAY:
				return CardViewType.MEDIA_ARRAY;

			case TXT_POLL:
				return CardViewType.TXT_POLL;

			case IMG_POLL:
				return CardViewType.IMG_POLL;

			case EVENT:
				return CardViewType.EVENT;

            default:
        }

        return null;
    }

    public int getTypeValue() {
        return cardViewType;
    }

    /**
     * Returns true for every constant, since no constant overrides it.
     */
    public boolean requiresFullBody() {
        return true;
    }


}
