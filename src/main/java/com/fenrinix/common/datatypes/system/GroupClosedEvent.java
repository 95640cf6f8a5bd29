/*
 * Gson payload naming a closed group, the user id sent with it, and when it was deleted.
 */
package com.fenrinix.common.datatypes.system;

import com.google.gson.annotations.SerializedName;

//payload model for the group close notification
public   class GroupClosedEvent extends BaseSystemEvent {

    @SerializedName("globalGroupId")
    public String globalGroupId;

    @SerializedName("globalUserId")
    public String globalUserId;

    /**
     * Kept as the raw string; no date parsing happens here.
     */
    @SerializedName("deletedOn")
    public String deletedOn;
}
