/*
 * Mutable record of one chat channel's state, such as contact, unread count, last seen and saved
 * message ids, and last sender.
 */
package com.fenrinix.common.datatypes.pojos;

public class Channel {
    public int Id;
    public long contactId;
    public String globalChannelName;
    public boolean isBlocked;
    public long myLastSeenMessageId;
    public String lastMessageTime;
    public int unseenCount;
    public int channelType;
    public int isArchived;
    public long lastSavedMessageId;
    public long lastSenderContactId;
    public String lastSenderUUID;
}
