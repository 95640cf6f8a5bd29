/*
 * Object payload found under QRData's objData key.
 */
package com.fenrinix.common.pojos.qrdata;

import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;

public class QRObjectData {

    @SerializedName("st")
    private String st;

    @SerializedName("entity")
    private QREntity entity;

    /**
     * Left as a raw JsonElement so any JSON shape parses here and can be converted into a concrete
     * type later.
     */
    @SerializedName("webData")
    private JsonElement webData;

    public QREntity getEntity() {
        return entity;
    }

    public String getSt() {
        return st;
    }

    public JsonElement getWebData() {
        return webData;
    }
}
