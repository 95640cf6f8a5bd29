/*
 * Gson envelope for a platform notification: a type and action code, a unique reference, a data
 * payload and a foreground flag. The data stays an unparsed JsonElement, so the caller chooses a
 * payload class from the codes and converts it. String codes named for category and action sit
 * alongside.
 */
package com.fenrinix.common.datatypes.system;

import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;

// a single platform message for notification
public class PlatformNotification {

    @SerializedName("type")
    private String systemEventCategory;

    @SerializedName("action")
    private String systemEventAction;

    @SerializedName("uniq_ref")
    private String uniqRef;

    @SerializedName("data")
    private JsonElement systemEvent;

    @SerializedName("fg")
    private Integer applicableToForeground;

    /**
     * Turns the optional fg integer into a boolean. Null, zero and negative values give false, and
     * any positive value gives true; e.g. 1 gives true, while 0 or a missing key gives false.
     */
    public boolean getApplicableToForeground () {
        if(applicableToForeground == null)
            return false;
        else if(applicableToForeground >0)
            return true;
        else
            return false;
    }


    /**
     * The category code and PLFM_ACTION_NOTIFY share the same value, so a match only means
     * something once you know which field the value came from.
     */
    public static String PLFM_CATEGORY_NOTIF           = "notf";

    public static String PLFM_ACTION_FYI               = "fyi";
    public static String PLFM_ACTION_REMIND            = "rem";
    public static String PLFM_ACTION_NOTIFY            = "notf";
    public static String PLFM_ACTION_CATEGORY          = "cat";
    public static String PLFM_ACTION_REACTED           = "rea";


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


    /**
     * Inner model holding a title and a body.
     */
    public class PingMessage {
        @SerializedName("title")
        public String title;
        @SerializedName("body")
        public String body;

    }

}
