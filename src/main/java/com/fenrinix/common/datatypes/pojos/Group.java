/*
 * Holds one group's record in plain fields that a constructor sets and that getters and setters
 * read or replace, with no checks and no derived values. The confidential, groupType and
 * markedDeleted values are stored as ints, not booleans, so callers decide what each number means.
 * The class has no default constructor, so every instance starts from the seven-argument
 * constructor.
 */
package com.fenrinix.common.datatypes.pojos;

public class Group {
    private int groupId;
    private String displayNames;
    private String thumbnailUri;
    /**
     * The constructor takes no imageUrl, so this field stays null on every new Group until
     * setImageUrl runs, and getImageUrl can return null.
     */
    private String imageUrl;
    private int confidential;
    private int groupType;
    /**
     * globalGroupId is a long while groupId is an int, so the two ids have different ranges and
     * should not be copied into each other without a cast.
     */
    private long globalGroupId;
    private int markedDeleted;

    /**
     * Assigns the arguments one to one. groupType and confidential are assigned in a different
     * order from the parameter list, which has no effect because each goes to its own field.
     */
    public Group(int groupId, String displayNames, String thumbnailUri,
                 int confidential, int groupType, long globalGroupId, int markedDeleted){
        this.groupId = groupId;
        this.displayNames= displayNames;
        this.thumbnailUri= thumbnailUri;
        this.groupType = groupType;
        this.confidential= confidential;
        this.globalGroupId = globalGroupId;
        this.markedDeleted = markedDeleted;
    }

    public int getConfidential() {
        return confidential;
    }

    /**
     * getDeleted and setDeleted are the accessors for markedDeleted, so a search for the field
     * name will not find them.
     */
    public int getDeleted() {
        return markedDeleted;
    }

    public String getDisplayNames() {
        return displayNames;
    }

    public long getGlobalGroupId() {
        return globalGroupId;
    }

    public int getGroupId() {
        return groupId;
    }

    public int getGroupType() {
        return groupType;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getThumbnailUri() {
        return thumbnailUri;
    }

    public void setConfidential(int confidential) {
        this.confidential = confidential;
    }

    public void setDeleted(int markedDeleted) {
        this.markedDeleted = markedDeleted;
    }

    public void setDisplayNames(String displayNames) {
        this.displayNames = displayNames;
    }

    public void setGlobalGroupId(long globalGroupId) {
        this.globalGroupId = globalGroupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setThumbnailUri(String thumbnailUri) {
        this.thumbnailUri = thumbnailUri;
    }
}
