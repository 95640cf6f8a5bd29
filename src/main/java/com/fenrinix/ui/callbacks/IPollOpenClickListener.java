/*
 * Callback asking the host to open a poll, given its id, its poll type and the group type it
 * belongs to.
 */
package com.fenrinix.ui.callbacks;

import com.fenrinix.common.constants.GroupType;
import com.fenrinix.common.constants.PollType;

public interface IPollOpenClickListener {
    void onPollOpenRequested(long pollId, PollType pollType, GroupType groupType);
}
