/*
 * Gson payload with a user's global id, image url, display name, public id and a global message
 * id.
 */
package com.fenrinix.common.datatypes.system;

import com.google.gson.annotations.SerializedName;

//Event payload class
public   class UserMetaSystemEvent extends BaseSystemEvent{

    @SerializedName("globalUserId")
    public String globalUserId;

    /**
     * The field cloudUrl reads the imageUrl key.
     */
    @SerializedName("imageUrl")
    public String cloudUrl;

    @SerializedName("displayName")
    public String displayName;

    @SerializedName("publicId")
    public String publicId;

    @SerializedName("globalMessageId")
    public String globalMessageId;

}
