package com.fenrinix.common.constants;

public enum VisibilityStatus {
    VISIBLE,
    DELETED,
    // "HIDDEN" not same as DELETED or VISIBLE which have particular significance.
    // Here it is just a way to make something temporarily invisible in the UI
    // without actually having to delete it from the DB.
    HIDDEN;
}
