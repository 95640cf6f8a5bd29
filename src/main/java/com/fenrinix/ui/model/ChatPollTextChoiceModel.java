/*
 * Holds one text choice in a chat poll: its label, its vote count and whether it is selected. All
 * three can be changed after construction.
 */
package com.fenrinix.ui.model;

public class ChatPollTextChoiceModel {
    private String name;
    private boolean isSelected;
    private int voteCount;

    /**
     * Same argument order as the image variant: name, then votes, then the selection flag.
     */
    public ChatPollTextChoiceModel(String name, int voteCount, boolean isSelected) {
        this.name = name;
        this.voteCount = voteCount;
        this.isSelected = isSelected;
    }

    public String getName() {
        return name;
    }

    public int getVoteCount() {
        return voteCount;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setVoteCount(int voteCount) {
        this.voteCount = voteCount;
    }
}
