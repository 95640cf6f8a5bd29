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

    @SerializedName("alert")
    private Apple_AlertMessage alert;

    /**
     * Every instance carries the same values: category CHAT, both flags 1 and an empty attachment
     * URL. Gson still writes the empty string. The alert is left out until setAlert is called.
     */
    public APS() {
        this.category = "CHAT";
        this.contentAvailable = 1;
        this.mutableContent = this.contentAvailable;
        this.attachmentUrl = "";
    }

    public void setAlert(Apple_AlertMessage alert) {
        this.alert = alert;
    }
}
