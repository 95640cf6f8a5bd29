package com.fenrinix.common.pushobjects;

import com.google.gson.annotations.SerializedName;

public class APS {
    @SerializedName("category")
    private final String category;

    @SerializedName("content-available")
    private final Integer contentAvailable;

    @SerializedName("mutable-content")
    private final Integer mutableContent;

    @SerializedName("attachment-url")
    private final String attachmentUrl;

    /**
     * Every instance carries the same values: category CHAT, both flags 1 and an empty attachment
     * URL. Gson still writes the empty string.
     */
    public APS() {
        this.category = "CHAT";
        this.contentAvailable = 1;
        this.mutableContent = this.contentAvailable;
        this.attachmentUrl = "";
    }
}
