/*
 * An enum with no constants, so values() is empty and no instance exists.
 */
package com.fenrinix.common.constants;

public enum DownloadableItemState {
    ;
}
