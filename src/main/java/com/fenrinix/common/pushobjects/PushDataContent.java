/*
 * Immutable data block used by PN_APNS and PN_GCM, serialized under the short keys chnl, src and
 * comm.
 */
package com.fenrinix.common.pushobjects;

import com.google.gson.annotations.SerializedName;
import com.fenrinix.common.communicationobjects.Communication;

public class PushDataContent {

    @SerializedName("chnl")
    private final String channelName;

    @SerializedName("src")
    private final String contentSource;

    @SerializedName("comm")
    private final Communication communication;

    /**
     * Argument order is source then channel, the reverse of the field order; both are strings, so
     * swapping them at a call site still compiles.
     */
    public PushDataContent(String contentSource, String channelName, Communication communication) {
        this.contentSource = contentSource;
        this.channelName = channelName;
        this.communication = communication;
    }

    public String getChannelName() {
        return this.channelName;
    }

    public Communication getCommunication() {
        return this.communication;
    }

    public String getContentSource() {
        return this.contentSource;
    }
}
