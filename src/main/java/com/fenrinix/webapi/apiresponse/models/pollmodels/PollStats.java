/*
 * Gson binding for one poll choice and its tally; both the choice id and the count arrive and stay
 * as strings, so callers parse the count themselves.
 */
package com.fenrinix.webapi.apiresponse.models.pollmodels;

import com.google.gson.annotations.SerializedName;

public class PollStats {

    public PollStats() {
    }

    @SerializedName("choiceId")
    private String choiceId;

    @SerializedName("count")
    private String count;

    public String getChoiceId() {
        return choiceId;
    }

    public String getCount() {
        return count;
    }

    public void setChoiceId(String choiceId) {
        this.choiceId = choiceId;
    }

    public void setCount(String count) {
        this.count = count;
    }
}
