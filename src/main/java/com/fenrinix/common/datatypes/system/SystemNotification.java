/*
 * Gson envelope for a system notification: category and action codes, a unique reference and the
 * payload under data. Its fields and keys match the first four of PlatformNotification, but it has
 * no foreground flag and no code constants. The data stays a raw JsonElement for the caller to
 * convert into a payload class.
 */
package com.fenrinix.common.datatypes.system;

import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;

//a single entity for notification
public class SystemNotification {


    @SerializedName("type")
    private String systemEventCategory;

    @SerializedName("action")
    private String systemEventAction;

    @SerializedName("uniq_ref")
    private String uniqRef;

    @SerializedName("data")
    private JsonElement systemEvent;


    public JsonElement getSystemEvent() {
        return systemEvent;
    }

    public String getSystemEventAction() {
        return systemEventAction;
    }

    public String getSystemEventCategory() {
        return systemEventCategory;
    }

    public String getUniqRef() {
        return uniqRef;
    }

    public void setSystemEvent(JsonElement systemEvent) {
        this.systemEvent = systemEvent;
    }

    public void setSystemEventAction(String systemEventAction) {
        this.systemEventAction = systemEventAction;
    }

    public void setSystemEventCategory(String systemEventCategory) {
        this.systemEventCategory = systemEventCategory;
    }

    public void setUniqRef(String uniqRef) {
        this.uniqRef = uniqRef;
    }
}
