/*
 * Alert part of an Apple push; title and body are fixed at construction.
 */
package com.fenrinix.common.pushobjects;

import com.google.gson.annotations.SerializedName;

public class Apple_AlertMessage {

    @SerializedName("title")
    private final String title;

    @SerializedName("body")
    private final String body;

    /**
     * Stays null unless set; default Gson then leaves the key out.
     */
    @SerializedName("subtitle")
    private String subtitle;

    public Apple_AlertMessage(String title, String body) {
        this.title = title;
        this.body = body;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }
}
