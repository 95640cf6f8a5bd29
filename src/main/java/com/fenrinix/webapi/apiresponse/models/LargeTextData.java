/*
 * Reads the "largeTextString" key as a raw JsonElement, so callers parse whatever shape the server
 * sends.
 */
package com.fenrinix.webapi.apiresponse.models;

import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;

public class LargeTextData {
    @SerializedName("largeTextString")
    private JsonElement largeString;

    public JsonElement getLargeText() {
        return largeString;
    }
}
