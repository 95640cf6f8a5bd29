/*
 * Enumerates two chat view modes with numeric codes, READ as 1 and CHAT as 2, and toString yields
 * that code as text.
 */
package com.fenrinix.common.datatypes.messageattributes;

public enum ChatViewMode {

    READ(1),
    CHAT(2);

    private final int mode;

    ChatViewMode(int _mode) {
        mode = _mode;
    }

    @Override
    public String toString() {
        return String.valueOf(mode);
    }

    public int getViewMode() {
        return mode;
    }

}
