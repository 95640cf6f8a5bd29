package com.fenrinix.app.utils;

import android.text.TextUtils;

import com.fenrinix.db.viewdata.ChatChannelSummaryItem;

import java.util.Comparator;

/**
 * Newest lastMessageTime comes first. Null items or empty times sort last, and a non-numeric time
 * throws NumberFormatException.
 */
public class RecentChatSorter implements Comparator<ChatChannelSummaryItem> {

    @Override
    public int compare(ChatChannelSummaryItem o1, ChatChannelSummaryItem o2) {

        boolean empty1 = o1 == null || TextUtils.isEmpty(o1.getLastMessageTime());
        boolean empty2 = o2 == null || TextUtils.isEmpty(o2.getLastMessageTime());
        if(empty1 || empty2) return empty1 == empty2 ? 0 : (empty1 ? 1 : -1);

        // For example, o1 at 200 and o2 at 100 give 100 - 200 = -100, so o1 sorts first.
        long diff = (Long.parseLong(o2.getLastMessageTime()) - Long.parseLong(o1.getLastMessageTime()));
        if(diff < 0)
            return -1;
        else if(diff == 0)
            return 0;
        else return 1;
    }
}
