/*
 * Maps message content sources to short string codes and back, using a lookup table that is filled
 * once when the enum class loads.
 */
package com.fenrinix.common.datatypes.messageattributes;

import java.util.HashMap;
import java.util.Map;

public enum ContentSource {

    // Comm, System, Notification, Platform
    Communication("comm"),
    SYSTEM("sys"),
    PLATFORM("plfm"),
    NOTIFICATION("notf"),
    PING("plfm0");

    /**
     * Keyed by each constant's code, so codes must stay unique or a later constant replaces an
     * earlier one in the table.
     */
    private static final Map<String, ContentSource> enumTable = new HashMap<>();
    static {
        for (ContentSource contentSource : values()) {
            enumTable.put(contentSource.getTypeValue(), contentSource);
        }
    }

    private final String contentSource;

    ContentSource(String _contentSource) {
        contentSource = _contentSource;
    }

    public String getTypeValue() {
        return contentSource;
    }

    /**
     * Returns null for a code that matches no constant, such as an unknown or null value.
     */
    public static ContentSource getContentSource(String value) {
        return enumTable.get(value);
    }

    @Override
    public String toString() {
        return contentSource;
    }
}
