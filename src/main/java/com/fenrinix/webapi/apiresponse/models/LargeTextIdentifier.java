/*
 * Reads the id of a stored large text from the "largeTextId" key; the class is read-only.
 */
package com.fenrinix.webapi.apiresponse.models;

import com.google.gson.annotations.SerializedName;

public class LargeTextIdentifier {
    @SerializedName("largeTextId")
    private String largeTextId;

    public String getLargeTextId() {
        return largeTextId;
    }
}
