/*
 * Pairs a group's detail object with its unread message count for a group selection list; both
 * values are fixed by the constructor and exposed only through getters, with no setters.
 */
package com.fenrinix.db.viewdata;

import com.fenrinix.common.datatypes.pojos.GlobalGroupDetail;

public class GroupSelectListViewModel {
    GlobalGroupDetail globalGroupDetail;
    int unreadMessageCount;

    public GroupSelectListViewModel(GlobalGroupDetail globalGroupDetail, int unreadMessageCount) {
        this.globalGroupDetail = globalGroupDetail;
        this.unreadMessageCount = unreadMessageCount;
    }

    public GlobalGroupDetail getGlobalGroupDetail() {
        return globalGroupDetail;
    }

    public int getUnreadMessageCount() {
        return unreadMessageCount;
    }
}
