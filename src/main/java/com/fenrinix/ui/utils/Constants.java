/*
 * Shared sign-in button identifier strings and a button height; the fields are static but not
 * final, so any code can reassign them.
 */
package com.fenrinix.ui.utils;

public class Constants {

    // Sign-in button identifiers
    public static String SIGNIN_BUTTON_ID_FB = "1";
    public static String SIGNIN_BUTTON_ID_GOOGLE = "2";
    public static String SIGNIN_BUTTON_ID_TWITTER = "3";
    public static String SIGN_IN_BUTTON_ID_MANUAL = "4";
    public static String SIGNIN_BUTTON_ID_QR = "5";

    public static int SIGNIN_IDENTIFIER_BTN_HEIGHT = 50;
}
