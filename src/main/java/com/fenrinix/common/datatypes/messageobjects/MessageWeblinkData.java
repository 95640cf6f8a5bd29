/*
 * Link preview details, namely description, full URL, image URL and comment, mapped by Gson from
 * snake-case keys.
 */
package com.fenrinix.common.datatypes.messageobjects;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@SuppressWarnings("WeakerAccess")
public class MessageWeblinkData implements Serializable {

    @SerializedName("desc")
    public String description;
    @SerializedName("full_url")
    public String weblinkUrl;
    @SerializedName("image")
    public String imageUrl;
    @SerializedName("comment_text")
    public String commentText;

    /**
     * Boxed so that a missing JSON key leaves it null, which getIsVideoPage reads as false.
     */
    @SerializedName("is_video_page")
    private Boolean isVideoPage;

    public boolean hasImage() {
        return !TextUtils.isEmpty(imageUrl);
    }

    public boolean getIsVideoPage() {
        return (isVideoPage!=null && isVideoPage);
    }

    public void setIsVideoPage(boolean value) {
        this.isVideoPage = value;
    }
}
