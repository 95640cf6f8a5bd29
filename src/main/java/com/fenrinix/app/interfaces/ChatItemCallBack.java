/*
 * Receives long-press and spam-report events for a ChatListItem, and notice that the action menu
 * closed.
 */
package com.fenrinix.app.interfaces;

import com.fenrinix.common.pojos.ChatListItem;

public interface ChatItemCallBack {
    public void onLongPress(ChatListItem parentListItem);
    public void onReportSpam(ChatListItem parentListItem);
    public void onDismissActionMenu();

}
