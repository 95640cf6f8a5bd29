/*
 * Declares an enum type with no constants, so values() returns an empty array.
 */
package com.fenrinix.common.constants;

public enum UploadableItemState {

    ;
}
