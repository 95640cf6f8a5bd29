/*
 * Collects the string codes for server errors on exceeded credit, message and group-member limits,
 * a group-membership state and two key-contact restrictions.
 */
package com.fenrinix.webapi;

public class ServerErrorCodes {
    public static String MAX_CREDITS_EXCEEDED = "MAX-CRED";
    public static String MAX_MESSAGE_COUNT_EXCEEDED = "MAX-MSG";

    public static String MAX_GROUP_MEMBER_COUNT_EXCEEDED = "MAX-GRP";

    public static String GROUP_MEM_ACTIVE_OR_ABSENT = "GRP-114";

    public static String KEY_CONTACT_CHAT_BLOCKED = "KCT-2";
    public static String IOS_KEY_CONTACT_NOT_ALLOWED = "KCT-1";

}
