/*
 * Maps the string codes of a messaging-service action result to enum constants through a lookup
 * table built once in the static block.
 */
package com.fenrinix.comm.publish;

import java.util.HashMap;
import java.util.Map;

public enum MessagingServiceActionResult {

    UNKNOWN(""), SUCCESS("1"), FAILURE("0");

    private final static Map<String, MessagingServiceActionResult> enumTable;
    private final String value;

    static {
        enumTable = new HashMap<>();

        for (MessagingServiceActionResult type : values()) {
            enumTable.put(type.getTypeValue(), type);
        }
    }

    MessagingServiceActionResult(String value) {
        this.value = value;
    }

    public String getTypeValue() {
        return value;
    }

    /**
     * "1" gives SUCCESS, "0" gives FAILURE and "" gives UNKNOWN. Any other string, or null, gets
     * null from the HashMap, not UNKNOWN.
     */
    public static MessagingServiceActionResult getActionResult(String result) {
        return enumTable.get(result);
    }
}
