/*
 * Holds one image choice in a poll preview: its choice id, serial number, title, image URL, vote
 * count and selection flag. It can also work out its share of a given vote total.
 */
package com.fenrinix.ui.model;

public class PollPreviewImageChoiceModel {
    private long pollChoiceId;
    private int serialNo;
    private String title;
    private String imageUrl;
    private long votes;
    private boolean isSelected;

    public PollPreviewImageChoiceModel() {
    }

    /**
     * The votes arrive as an int and are widened to the long field.
     */
    public PollPreviewImageChoiceModel(int serialNo, long pollChoiceId, String title, String imageUrl, int votes) {
        this.serialNo = serialNo;
        this.pollChoiceId = pollChoiceId;
        this.title = title;
        this.imageUrl = imageUrl;
        this.votes = votes;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public long getPollChoiceId() {
        return pollChoiceId;
    }

    /**
     * Divides in double, narrows to float, then scales by 100; with 3 of 8 votes the result is
     * 37.5. It returns 0 when either count is zero or negative. The result is not capped, so votes
     * above the total give more than 100.
     */
    public float getPollPercentage(long totalVotes) {
        float pollPercentage =0f;
        if (votes > 0 && totalVotes>0){
            pollPercentage = (float) ((double) votes / totalVotes) * 100;
        }
        return pollPercentage;
    }

    public int getSerialNo() {
        return serialNo;
    }

    public String getTitle() {
        return title;
    }

    public long getVotes() {
        return votes;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setPollChoiceId(long pollChoiceId) {
        this.pollChoiceId = pollChoiceId;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setSerialNo(int serialNo) {
        this.serialNo = serialNo;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVotes(long votes) {
        this.votes = votes;
    }
}
