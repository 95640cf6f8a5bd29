/*
 * Gson payload for a newly registered person: global id, phone and thumbnail url.
 */
package com.fenrinix.common.datatypes.system;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public   class PersonRegisteredSystemEvent extends BaseSystemEvent{

    @Expose
    @SerializedName("globalId")
    public String globalUserId;

    @Expose
    @SerializedName("phone")
    public String contactPhone;

    /**
     * Starts as an empty string, so it stays non-null when the thumbnail key is absent.
     */
    @Expose
    @SerializedName("thumbnail")
    public String cloudUrl = "";
}
