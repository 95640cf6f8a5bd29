package com.fenrinix.app.utils;

import com.fenrinix.db.viewdata.GroupSelectListViewModel;

import java.util.Comparator;

/**
 * Higher unread count sorts first, e.g. 5 against 2 gives 2 - 5 = -3. Null items sort last.
 */
public class HelpdeskItemCompare implements Comparator<GroupSelectListViewModel> {

    @Override
    public int compare(GroupSelectListViewModel o1, GroupSelectListViewModel o2) {
        if(o1 == null || o2 == null) return o1 == o2 ? 0 : (o1 == null ? 1 : -1);// Guard against null items
        long unreadMessagesInLastItem = (o2.getUnreadMessageCount() - o1.getUnreadMessageCount());
        if(unreadMessagesInLastItem < 0)
            return -1;
        else if(unreadMessagesInLastItem == 0)
            return 0;
        else return 1;
    }
}
