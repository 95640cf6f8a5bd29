package com.fenrinix.common.datatypes.messageattributes;

import com.google.gson.annotations.SerializedName;

/**
 * Gson maps these fields to the JSON keys "imgurl" and "vidurl": the video's thumbnail and the
 * video itself.
 */
public class MediaItemVideoUrls {

    @SerializedName("imgurl")
    protected String imageUrl;
    @SerializedName("vidurl")
    protected String videoUrl;

    public String getImageUrl() {
        return imageUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }
}
