/*
 * Records a count for one group id together with the date it was last refreshed; all three values
 * are set in the constructor and each can be replaced later.
 */
package com.fenrinix.common.pojos;

import java.util.Date;

public class BroadcastStats {

    private String globalGroupId;
    private int count;
    /**
     * The Date object is stored and returned as given, so a change made through either reference
     * shows here.
     */
    private Date lastRefreshDate;

    public BroadcastStats(String globalGroupId, int count, Date lastRefreshDate) {
        this.globalGroupId = globalGroupId;
        this.count = count;
        this.lastRefreshDate = lastRefreshDate;
    }

    public int getCount() {
        return count;
    }

    public String getGlobalGroupId() {
        return globalGroupId;
    }

    public Date getLastRefreshDate() {
        return lastRefreshDate;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setGlobalGroupId(String globalGroupId) {
        this.globalGroupId = globalGroupId;
    }

    public void setLastRefreshDate(Date lastRefreshDate) {
        this.lastRefreshDate = lastRefreshDate;
    }
}
