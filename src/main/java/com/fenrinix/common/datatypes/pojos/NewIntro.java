/*
 * Holds a display name and a picture URL, which Gson maps to and from the JSON keys "name" and
 * "picture". The constructor sets both values, and the setters can replace either one later.
 */
package com.fenrinix.common.datatypes.pojos;

import com.google.gson.annotations.SerializedName;

public class NewIntro {

    @SerializedName("name")
    private String displayName;

    @SerializedName("picture")
    private String cloudPicUrl;

    public NewIntro(String displayName, String cloudPicUrl) {
        this.displayName = displayName;
        this.cloudPicUrl = cloudPicUrl;
    }

    public String getCloudPicUrl() {
        return cloudPicUrl;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setCloudPicUrl(String cloudPicUrl) {
        this.cloudPicUrl = cloudPicUrl;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }
}
