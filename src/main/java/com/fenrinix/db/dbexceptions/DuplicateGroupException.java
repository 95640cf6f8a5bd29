/*
 * Checked throwable that only carries a message, extending Throwable directly.
 */
package com.fenrinix.db.dbexceptions;

public class DuplicateGroupException extends Throwable {
    public DuplicateGroupException(String message) {
        super(message);
    }
}
