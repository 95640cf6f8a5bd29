/*
 * Holds one poll as Gson maps it from JSON: who created it and when, its question, type and end
 * date, its list of PollChoice entries, the chosen choice id and a flag for final counts. Two
 * methods add logic on top of the plain accessors. getTotalVotes sums the votes of every choice,
 * and getHasFinalStats reads the boxed flag so that a null value counts as false.
 */
package com.fenrinix.common.datatypes.pojos;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class PollDetails implements Serializable {
    @SerializedName("createdBy")
    private String createdBy;
    @SerializedName("createdOn")
    private String createdOn;
    /**
     * Null until it is set or parsed. The JSON key is "choices", not the field name.
     */
    @SerializedName("choices")
    private List<PollChoice> pollChoices = null;
    @SerializedName("pollEndDate")
    private String pollEndDate;
    @SerializedName("pollId")
    private String pollId;
    @SerializedName("pollQuestion")
    private String pollQuestion;
    @SerializedName("pollType")
    private String pollType;
    @SerializedName("selectedChoiceId")
    private String selectedPollChoiceId;
    /**
     * Starts as false because the class has only the implicit default constructor, which runs this
     * initializer. A JSON null or setHasFinalStats(null) can still make it null.
     */
    @SerializedName("hasFinalStats")
    private Boolean hasFinalStats = false;

    /**
     * Returns 0 for a null or empty choice list. Otherwise it adds each choice's votes, so choices
     * with 3, 5 and 0 votes give 8.
     */
    public long getTotalVotes() {
        long totalVotes = 0;
        if (pollChoices != null && pollChoices.size() > 0) {
            for (PollChoice pollChoice : pollChoices) {
                totalVotes += pollChoice.getVotesForChoice();
            }
        }
        return totalVotes;
    }

    /**
     * Checks for null before unboxing, so a null field returns false instead of throwing
     * NullPointerException.
     */
    public Boolean getHasFinalStats() {
        return hasFinalStats != null && hasFinalStats;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public String getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(String createdOn) {
        this.createdOn = createdOn;
    }

    public void setHasFinalStats(Boolean hasFinalStats) {
        this.hasFinalStats = hasFinalStats;
    }

    public List<PollChoice> getPollChoices() {
        return pollChoices;
    }

    public void setPollChoices(List<PollChoice> pollChoices) {
        this.pollChoices = pollChoices;
    }

    public String getPollEndDate() {
        return pollEndDate;
    }

    public void setPollEndDate(String pollEndDate) {
        this.pollEndDate = pollEndDate;
    }

    public String getPollId() {
        return pollId;
    }

    public void setPollId(String pollId) {
        this.pollId = pollId;
    }

    public String getPollQuestion() {
        return pollQuestion;
    }

    public void setPollQuestion(String pollQuestion) {
        this.pollQuestion = pollQuestion;
    }

    public String getPollType() {
        return pollType;
    }

    public void setPollType(String pollType) {
        this.pollType = pollType;
    }

    public String getSelectedPollChoiceId() {
        return selectedPollChoiceId;
    }

    public void setSelectedPollChoiceId(String selectedPollChoiceId) {
        this.selectedPollChoiceId = selectedPollChoiceId;
    }
}
