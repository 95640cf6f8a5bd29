/*
 * Firebase push payload pairing PushDataContent under data with an FCM_Notification under
 * notification; both are set after construction and stay null otherwise.
 */
package com.fenrinix.common.pushobjects;

import com.google.gson.annotations.SerializedName;

public class PN_GCM {

    //
    // Firebase Heirarchy
    //
    @SerializedName("data")
    private PushDataContent fcmData;

    @SerializedName("notification")
    private FCM_Notification fcmNotification;

    public void setFcmData(PushDataContent fcmData) {
        this.fcmData = fcmData;
    }

    public void setFcmNotification(FCM_Notification fcmNotification) {
        this.fcmNotification = fcmNotification;
    }
}
