/*
 * Root of the QR JSON; its data key holds the QRData level.
 */
package com.fenrinix.common.pojos.qrdata;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class QRValue {

    @SerializedName("data")
    private QRData data;

    public QRData getData(){
        return data;
    }

}
