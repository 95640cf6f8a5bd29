/*
 * Four group kinds with the non-contiguous codes 1, 3, 4 and 5. Each can be resolved from an int
 * or a numeric string through a map filled when the class loads. Two predicates classify a kind by
 * its code. Two static methods translate between these kinds and ChannelType: PUBL_BROADCAST pairs
 * with PUBLIC_GROUP, and the others pair with the same-named channel kind.
 */
package com.fenrinix.common.constants;

import java.util.HashMap;
import java.util.Map;

public enum  GroupType {
    GROUP_CHAT(1),
    RESPONSE_GROUP(3),
    PVT_BROADCAST(4),
    PUBL_BROADCAST(5);

    private final int groupType;
    private static final Map<Integer, GroupType> enumTable = new HashMap<Integer, GroupType>();

    static {
        for (GroupType status : values()) {
            enumTable.put(status.getTypeValue(), status);
        }
    }

    private GroupType(int groupType) {
        this.groupType = groupType;
    }

    public String toString() {
        return  String.valueOf(groupType);
    }

    public static GroupType getGroupType(int typeValue) {
        return enumTable.get(typeValue);
    }

    /**
     * The text is parsed first, so a non-number or null throws NumberFormatException. toString
     * output round-trips: "5" gives PUBL_BROADCAST.
     */
    public static GroupType getGroupType(String value) {
        return GroupType.getGroupType(Integer.parseInt(value));
    }

    public boolean isBroadcast() {
        return groupType == GroupType.PUBL_BROADCAST.getTypeValue() || groupType == GroupType.PVT_BROADCAST.getTypeValue();
    }

    /**
     * True for codes 3, 4 and 5, so GROUP_CHAT is the only kind it rejects.
     */
    public boolean isAdminPostType() {
        return groupType == GroupType.RESPONSE_GROUP.getTypeValue() || groupType == GroupType.PVT_BROADCAST.getTypeValue() || groupType == GroupType.PUBL_BROADCAST.getTypeValue();
    }

    /**
     * A code with no constant, such as 2, makes the lookup return null, and the switch on that
     * null throws NullPointerException.
     */
    public static ChannelType mapToChannelType(int typeValue) {
        GroupType typ = GroupType.getGroupType(typeValue);
        switch (typ) {
            case RESPONSE_GROUP: return ChannelType.RESPONSE_GROUP;
            case GROUP_CHAT: return ChannelType.GROUP_CHAT;
            case PVT_BROADCAST: return ChannelType.PVT_BROADCAST;
            case PUBL_BROADCAST: return ChannelType.PUBLIC_GROUP;
        }
        return null;
    }
    public static GroupType getGroupTypeForChannelType(ChannelType channelType) {
        switch (channelType) {
            case RESPONSE_GROUP: return RESPONSE_GROUP;
            case GROUP_CHAT: return GROUP_CHAT;
            case PVT_BROADCAST: return PVT_BROADCAST;
            case PUBLIC_GROUP: return PUBL_BROADCAST;
        }
        return null;
    }

    public int getTypeValue() {
        return groupType;
    }
}
