package com.fenrinix.common.interfaces;

/**
 * Reads and writes the app's stored configuration values.
 */
public interface ISharedPrefAccessor {
    void setNonEmpty(String key, String value);

    String getValue(String key);

    String getValue(String key, String defaultValue);
}
