/*
 * Four membership states coded 0 to 3, with CONSENT_REQD at 0. getContactStatus looks a code up in
 * a map of this enum's constants, filled when the class loads, so getContactStatus(3) returns
 * EXITED and any other value returns null. toString gives the numeric code as text.
 */
package com.fenrinix.common.constants;

import java.util.HashMap;
import java.util.Map;

public enum GroupMemberStatus {
    CONSENT_REQD(0),
    JOINED(1),
    REJOIN(2),
    EXITED(3);

    private final int contactStatus;
    private static final Map<Integer, GroupMemberStatus> enumTable = new HashMap<Integer, GroupMemberStatus>();

    static {
        for (GroupMemberStatus status : values()) {
            enumTable.put(status.getTypeValue(), status);
        }
    }

    private GroupMemberStatus(int contactStatus) {
        this.contactStatus = contactStatus;
    }

    public String toString() {
        return String.valueOf(contactStatus);
    }

    public static GroupMemberStatus getContactStatus(int typeValue) {
        return enumTable.get(typeValue);
    }

    public int getTypeValue() {
        return contactStatus;
    }
}
