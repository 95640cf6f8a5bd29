/*
 * Two values, ERROR coded 1 and NO_MORE_RECORDS coded 2. getReason maps a code back through a
 * table built once when the class loads, and returns null for any other code, such as 0. toString
 * returns the code as text.
 */
package com.fenrinix.common.constants;

import java.util.HashMap;
import java.util.Map;

public enum HistoryNoResultReason {
    ERROR(1),
    NO_MORE_RECORDS(2);

    private final int reason;
    private static final Map<Integer, HistoryNoResultReason> enumTable = new HashMap<Integer, HistoryNoResultReason>();

    static {
        for (HistoryNoResultReason status : values()) {
            enumTable.put(status.getTypeValue(), status);
        }
    }

    private HistoryNoResultReason(int reason) {
        this.reason = reason;
    }

    public String toString() {
        return String.valueOf(reason);
    }

    public static HistoryNoResultReason getReason(int typeValue) {
        return enumTable.get(typeValue);
    }

    public int getTypeValue() {
        return reason;
    }
}
