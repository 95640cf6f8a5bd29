/*
 * Maps two contact states to the codes 1 and 2. A static block runs after the constants exist and
 * fills a code-to-constant map, so getContactStatus(2) gives INACTIVE and any other code gives
 * null. toString returns the code as text, not the constant name.
 */
package com.fenrinix.common.constants;

import java.util.HashMap;
import java.util.Map;

public enum ContactStatus {
    ACTIVE(1),
    INACTIVE(2);

    private final int contactStatus;
    private static final Map<Integer, ContactStatus> enumTable = new HashMap<Integer, ContactStatus>();

    static {
        for (ContactStatus status : values()) {
            enumTable.put(status.getTypeValue(), status);
        }
    }

    private ContactStatus(int contactStatus) {
        this.contactStatus = contactStatus;
    }

    public String toString() {
        return String.valueOf(contactStatus);
    }

    public static ContactStatus getContactStatus(int typeValue) {
        return enumTable.get(typeValue);
    }

    public int getTypeValue() {
        return contactStatus;
    }
}
