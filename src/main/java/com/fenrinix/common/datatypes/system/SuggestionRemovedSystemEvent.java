package com.fenrinix.common.datatypes.system;

import com.google.gson.annotations.SerializedName;

// notifying that a public group suggestion has been removed
public  class SuggestionRemovedSystemEvent extends BaseSystemEvent{

    /**
     * Carries only the public group id, with no user id.
     */
    @SerializedName("publicGroupId")
    public String publicGroupId;

}
