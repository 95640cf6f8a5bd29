package com.fenrinix.app.fragment;

/**
 * One entry of the photos list; only its thumbnail is shown.
 */
public class ImageResponseItem {
    private String thumbnailUrl;

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }
}
