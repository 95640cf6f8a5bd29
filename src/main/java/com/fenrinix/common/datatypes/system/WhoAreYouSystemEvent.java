package com.fenrinix.common.datatypes.system;

import com.google.gson.annotations.SerializedName;

//system message asking the user who they are
public class WhoAreYouSystemEvent extends BaseSystemEvent {

    @SerializedName("globalUserId")
    public String globalUserId;
    @SerializedName("phoneNumber")
    public String phoneNumber;
    /**
     * Reads the short key msgId; keep the annotation if the field is renamed.
     */
    @SerializedName("msgId")
    public String globalMessageId;

}
