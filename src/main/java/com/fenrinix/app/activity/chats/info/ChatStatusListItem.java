/*
 * Holds one group member's id, display name, profile picture URL and message state, which the
 * package reads and writes through plain accessors. No setter checks its value, so any field may
 * be null.
 */
package com.fenrinix.app.activity.chats.info;

import com.fenrinix.common.datatypes.messageattributes.MessageState;

class ChatStatusListItem {
    private String groupMemberId;
    private String groupMemberName;
    private String groupMemberProfilePicUrl;
    /**
     * The state of the message for this member, such as delivered or seen.
     */
    private MessageState messageState;

    String getGroupMemberId() {
        return groupMemberId;
    }

    String getGroupMemberName() {
        return groupMemberName;
    }

    String getGroupMemberProfilePicUrl() {
        return groupMemberProfilePicUrl;
    }

    MessageState getMessageState() {
        return messageState;
    }

    void setGroupMemberId(String groupMemberId) {
        this.groupMemberId = groupMemberId;
    }

    void setGroupMemberName(String groupMemberName) {
        this.groupMemberName = groupMemberName;
    }

    void setGroupMemberProfilePicUrl(String groupMemberProfilePicUrl) {
        this.groupMemberProfilePicUrl = groupMemberProfilePicUrl;
    }

    void setMessageState(MessageState messageState) {
        this.messageState = messageState;
    }
}
