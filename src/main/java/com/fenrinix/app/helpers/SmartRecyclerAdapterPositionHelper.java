/*
 * Remembers the authored chat item with the highest local message id, along with a
 * last-seen-by-all message id supplied by callers; stackOrder is stored at construction.
 */
package com.fenrinix.app.helpers;

import com.fenrinix.app.utils.StackOrder;
import com.fenrinix.common.pojos.ChatListItem;

public class SmartRecyclerAdapterPositionHelper {

    private final StackOrder stackOrder;

    /**
     * Stays 0 until setLastMessageIdSeenByAll is called.
     */
    private long lastMessageIdSeenByAll;
    private ChatListItem chatListItem;
    public class PositionParams{
        public int topPosition = 0;
        public int currentMax = 0;
    }
    public SmartRecyclerAdapterPositionHelper(StackOrder stackOrder) {
        this.stackOrder = stackOrder;
    }

    public void setMostRecentMessage(ChatListItem chatListItem) {

        // Non-authored items are ignored. An authored item replaces the stored one only when its
        // id is strictly higher, so with 10 stored, a new 12 replaces it while a new 9 or 10 keeps
        // 10.
        if (chatListItem.isAuthored()) {
            if (this.chatListItem != null) {
                if (chatListItem.getLocalMessageId() > this.chatListItem.getLocalMessageId()) {
                    this.chatListItem = chatListItem;
                }
            } else {
                this.chatListItem = chatListItem;
            }
        } else {
            return;
        }
    }

    public long getLastMessageIdSeenByAll() {
        return lastMessageIdSeenByAll;
    }

    public ChatListItem getMostRecentMessage() {
        return chatListItem;
    }

    public void setLastMessageIdSeenByAll(long lastMessageIdSeenByAll) {
        this.lastMessageIdSeenByAll = lastMessageIdSeenByAll;
    }

}
