package com.fenrinix.common.infomessages;

/**
 * The content of an info card: one line of text, stored as JSON.
 */
public class InfoCardMessage {
    private final String message;

    public InfoCardMessage(String message) {
        this.message = message;
    }
}
