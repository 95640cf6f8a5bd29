/*
 * Holds the string keys for presence attributes: presence state, typing, keyboard open and user
 * UUID.
 */
package com.fenrinix.common.datatypes.messageattributes;

public class ChatPresence {

    public static final String PRESENCE_STATE = "PresenceState";
    public static final String USER_TYPING = "UserTyping";
    public static final String USER_KEYBOARD_OPEN = "UserKeyboard";
    public static final String USER_UUID = "UserUuid";

}
