package com.fenrinix.app.utils;

import android.text.TextUtils;

import com.fenrinix.db.viewdata.ChatChannelSummaryItem;

import java.util.Comparator;

/**
 * Same ordering as RecentChatSorter, but the time is read from getFullChannelObject(). Null or
 * empty times sort last; non-numeric ones throw.
 */
public class RecentChatChannelTimeSorter implements Comparator<ChatChannelSummaryItem> {

    @Override
    public int compare(ChatChannelSummaryItem o1, ChatChannelSummaryItem o2) {

        boolean empty1 = o1 == null || TextUtils.isEmpty(o1.getFullChannelObject().lastMessageTime);
        boolean empty2 = o2 == null || TextUtils.isEmpty(o2.getFullChannelObject().lastMessageTime);
        if(empty1 || empty2) return empty1 == empty2 ? 0 : (empty1 ? 1 : -1);

        long diff = (Long.parseLong(o2.getFullChannelObject().lastMessageTime) - Long.parseLong(o1.getFullChannelObject().lastMessageTime));
        if(diff < 0)
            return -1;
        else if(diff == 0)
            return 0;
        else return 1;
    }
}
