// Stand-in for LeoCardz's Android Link Preview (com.leocardz.link.preview.library), used because no registry serves it.
package com.leocardz.link.preview.library;

import java.util.ArrayList;
import java.util.List;

/**
 * What TextCrawler read from a page.
 */
public class SourceContent {

    String title = "";
    String description = "";
    String cannonicalUrl = "";
    String finalUrl = "";
    final List<String> images = new ArrayList<>();
    boolean isVideoPage;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    /**
     * The host of the final URL, e.g. "www.example.com".
     */
    public String getCannonicalUrl() {
        return cannonicalUrl;
    }

    public String getFinalUrl() {
        return finalUrl;
    }

    public List<String> getImages() {
        return images;
    }

    public boolean hasImage() {
        return !images.isEmpty();
    }

    public boolean getIsVideoPage() {
        return isVideoPage;
    }
}
