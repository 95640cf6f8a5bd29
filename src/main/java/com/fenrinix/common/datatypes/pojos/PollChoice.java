/*
 * Holds one poll choice as Gson reads and writes it: the choice's id and text, a cloud image URL,
 * a local image path and the number of votes it has received.
 */
package com.fenrinix.common.datatypes.pojos;

import com.google.gson.annotations.SerializedName;

/**
 * Model for a single choice in the Poll
 */
public class PollChoice {

    @SerializedName("choiceId")
    private String choiceId;
    @SerializedName("choiceText")
    private String choiceText;
    /**
     * The field name differs from its JSON key, so only the annotation value decides what Gson
     * reads and writes here.
     */
    @SerializedName("choiceImage")
    private String cloudImage;
    @SerializedName("localImage")
    private String localImage;
    /**
     * Stays 0 when the JSON omits it. PollDetails.getTotalVotes adds this value up across all
     * choices of a poll.
     */
    @SerializedName("votesForChoice")
    private long votesForChoice;

    public String getChoiceId() {
        return choiceId;
    }

    public void setChoiceId(String choiceId) {
        this.choiceId = choiceId;
    }

    public String getChoiceText() {
        return choiceText;
    }

    public void setChoiceText(String choiceText) {
        this.choiceText = choiceText;
    }

    public String getCloudImage() {
        return cloudImage;
    }

    public void setCloudImage(String cloudImage) {
        this.cloudImage = cloudImage;
    }

    public String getLocalImage() {
        return localImage;
    }

    public void setLocalImage(String localImage) {
        this.localImage = localImage;
    }

    public long getVotesForChoice() {
        return votesForChoice;
    }

    public void setVotesForChoice(long votesForChoice) {
        this.votesForChoice = votesForChoice;
    }
}
