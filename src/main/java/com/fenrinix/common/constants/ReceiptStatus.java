package com.fenrinix.common.constants;

/**
 * UNSENT state represents undelivered, unread messages created right before logout
 *           OR not yet sent (like when no network coverage) etc.
 */
public enum ReceiptStatus {

    /**
     * Declared in delivery order; compareTo() and ordinal() depend on this order.
     */
    UNSENT,
    SENT,
    DELIVERED,
    SEEN;

    private ReceiptStatus() {
    }
}
