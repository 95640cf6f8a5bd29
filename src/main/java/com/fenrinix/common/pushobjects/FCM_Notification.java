/*
 * Notification block of an FCM push; title and body are fixed at construction.
 */
package com.fenrinix.common.pushobjects;

import com.google.gson.annotations.SerializedName;

public class FCM_Notification {

    @SerializedName("sound")
    private final String sound;

    @SerializedName("title")
    private final String title;

    @SerializedName("body")
    private final String body;

    /**
     * Null until setIcon; default Gson then omits the key.
     */
    @SerializedName("icon")
    private String icon;

    public FCM_Notification(String title, String body) {
        // Sound is the same for every instance; no parameter or setter changes it.
        this.sound = "to_the_point";
        this.title = title;
        this.body = body;
    }

    public String getBody() {
        return this.body;
    }

    public String getIcon() {
        return this.icon;
    }

    public String getTitle() {
        return this.title;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
