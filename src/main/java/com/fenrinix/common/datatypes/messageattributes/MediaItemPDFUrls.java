/*
 * Holds an image URL and a PDF URL, which Gson writes and reads under the keys imgurl and pdfurl,
 * with plain getters and setters.
 */
package com.fenrinix.common.datatypes.messageattributes;

import com.google.gson.annotations.SerializedName;

public class MediaItemPDFUrls {

    @SerializedName("imgurl")
    protected String imageUrl;
    @SerializedName("pdfurl")
    protected String pdfUrl;

    public MediaItemPDFUrls(String _imageUrl, String _pdfUrl) {
        imageUrl = _imageUrl;
        pdfUrl = _pdfUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getPDFUrl() {
        return pdfUrl;
    }

    public void setImageUrl(String value) {
        imageUrl = value;
    }

    public void setPDFUrl(String value) {
        pdfUrl = value;
    }
}
