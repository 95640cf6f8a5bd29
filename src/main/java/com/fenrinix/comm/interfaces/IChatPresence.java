/*
 * Callback contract for presence on a chat: lists of users joining, lists of users leaving, and
 * typing updates.
 */
package com.fenrinix.comm.interfaces;

import com.fenrinix.common.communicationobjects.TypingPresence;

import java.util.List;

public interface IChatPresence
{
    void onUserJoined(List<String> userList);
    void onUserLeft(List<String> userList);
    void onTyping(TypingPresence typingPresence);

}
