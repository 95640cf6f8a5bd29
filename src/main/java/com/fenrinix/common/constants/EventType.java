/*
 * Five event kinds coded 1 to 5. toString returns the code as text, and there is no lookup from a
 * code back to its constant.
 */
package com.fenrinix.common.constants;

public enum EventType {
    STANDARD_CAL(1),
    EVENT_CAL(2),
    PERSONAL(3),
    GROUP_EVENT(4),
    MESSAGE_EVENT(5);

    private final int eventType;

    private EventType(int eventType) {
        this.eventType = eventType;
    }

    public String toString() {
        return String.valueOf(eventType);
    }

    public int getTypeValue() {
        return eventType;
    }
}
