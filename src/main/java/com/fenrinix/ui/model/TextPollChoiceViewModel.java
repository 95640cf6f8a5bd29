/*
 * Holds one text choice in a poll: its choice id, label, selection flag and vote count. It can
 * also work out its share of a given vote total.
 */
package com.fenrinix.ui.model;

public class TextPollChoiceViewModel {
    private long pollChoiceId;
    private String choice;
    private boolean isSelected;
    private long votes;

    public TextPollChoiceViewModel() {
    }

    /**
     * The votes arrive as an int and are widened to the long field.
     */
    public TextPollChoiceViewModel(long pollChoiceId, String choice, boolean isSelected, int votes) {
        this.pollChoiceId = pollChoiceId;
        this.choice = choice;
        this.isSelected = isSelected;
        this.votes = votes;
    }

    public String getChoice() {
        return choice;
    }

    public long getPollChoiceId() {
        return pollChoiceId;
    }

    /**
     * Uses the same math as the image variant: 1 of 3 votes gives about 33.333334. Zero or
     * negative counts give 0, and nothing caps the result at 100.
     */
    public float getPollPercentage(long totalVotes) {
        float pollPercentage =0f;
        if (votes > 0 && totalVotes>0){
            pollPercentage = (float) ((double) votes / totalVotes) * 100;
        }
        return pollPercentage;
    }

    public long getVotes() {
        return votes;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setChoice(String choice) {
        this.choice = choice;
    }

    public void setPollChoiceId(long pollChoiceId) {
        this.pollChoiceId = pollChoiceId;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setVotes(long votes) {
        this.votes = votes;
    }
}
