/*
 * Top-level payload for an Apple push: the aps block plus the shared PushDataContent under data.
 */
package com.fenrinix.common.pushobjects;

import com.google.gson.annotations.SerializedName;

public class PN_APNS {

    // aps is for iOS only
    @SerializedName("aps")
    private APS aps;

    @SerializedName("data")
    private PushDataContent deviceNotificationData;

    public APS getAps() {
        return this.aps;
    }

    public PushDataContent getDeviceNotificationData() {
        return this.deviceNotificationData;
    }

    public void setAps(APS aps) {
        this.aps = aps;
    }

    /**
     * Named after the type, yet fills the field serialized under data; getDeviceNotificationData
     * reads it back.
     */
    public void setPushDataContent(PushDataContent pushDataContent) {
        this.deviceNotificationData = pushDataContent;
    }
}
