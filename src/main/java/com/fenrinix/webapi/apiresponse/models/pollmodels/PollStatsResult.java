/*
 * Wraps the list of per-choice poll tallies read from the lowercase "pollstats" JSON key, with no
 * filtering or ordering applied.
 */
package com.fenrinix.webapi.apiresponse.models.pollmodels;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PollStatsResult {

    @SerializedName("pollstats")
    private List<PollStats> pollStats;

    public List<PollStats> getPollStats() {
        return pollStats;
    }

    public void setPollStats(List<PollStats> pollStats) {
        this.pollStats = pollStats;
    }
}
