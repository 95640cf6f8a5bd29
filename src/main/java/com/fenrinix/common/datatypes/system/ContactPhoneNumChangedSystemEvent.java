/*
 * Gson payload carrying a user's new phone number, their global user id and a doReveal flag.
 */
package com.fenrinix.common.datatypes.system;

import com.google.gson.annotations.SerializedName;

public  class ContactPhoneNumChangedSystemEvent extends BaseSystemEvent{

    @SerializedName("newPhone")
    public String newPhone;

    @SerializedName("globalUserId")
    public String globalUserId;

    /**
     * This is a boxed Integer, so it stays null when the doReveal key is missing.
     */
    @SerializedName("doReveal")
    public Integer doReveal;
}
