/*
 * Simple string holder with type, data, filters and display name, built through one of two
 * constructors or filled by setters.
 */
package com.fenrinix.common.datatypes.pojos;

public class DatabaseModel {

    private String mData;
    private String mType;
    private String mFilters;
    private String mDisplayName;

    /**
     * Sets type, filters and display name only; data stays null.
     */
    public DatabaseModel(String mType, String mFilters, String mDisplayName) {
        this.mType = mType;
        this.mFilters = mFilters;
        this.mDisplayName = mDisplayName;
    }

    /**
     * Sets type and data only; filters and display name stay null.
     */
    public DatabaseModel(String mType, String mData) {
        this.mType = mType;
        this.mData = mData;
    }
    public DatabaseModel() {
    }

    public String getData() {
        return mData;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    public String getFilters() {
        return mFilters;
    }

    public String getType() {
        return mType;
    }

    public void setData(String mData) {
        this.mData = mData;
    }

    public void setDisplayName(String mDisplayName) {
        this.mDisplayName = mDisplayName;
    }

    public void setFilters(String mFilters) {
        this.mFilters = mFilters;
    }

    public void setType(String mType) {
        this.mType = mType;
    }
}
