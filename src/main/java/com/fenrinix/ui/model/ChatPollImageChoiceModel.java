/*
 * Holds one image choice in a chat poll: its image path, its vote count and whether it is
 * selected. All three can be changed after construction.
 */
package com.fenrinix.ui.model;

public class ChatPollImageChoiceModel {
    private String imagePath;
    private boolean isSelected;
    private int voteCount;

    /**
     * The vote count comes before the selection flag in the arguments, which is not the order of
     * the fields.
     */
    public ChatPollImageChoiceModel(String imagePath, int voteCount, boolean isSelected) {
        this.imagePath = imagePath;
        this.voteCount = voteCount;
        this.isSelected = isSelected;
    }

    public String getImagePath() {
        return imagePath;
    }

    public int getVoteCount() {
        return voteCount;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setVoteCount(int voteCount) {
        this.voteCount = voteCount;
    }
}
