/*
 * Callback pair for reporting a success or failure outcome, each carrying a message string.
 */
package com.fenrinix.fcm;

public interface FirebaseNotiCallBack {
    void success(String message);
    void fail(String message);
}
