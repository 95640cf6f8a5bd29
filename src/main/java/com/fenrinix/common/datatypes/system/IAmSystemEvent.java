/*
 * Gson payload through which a user states their global id, name, picture and phone number.
 */
package com.fenrinix.common.datatypes.system;

import com.google.gson.annotations.SerializedName;

//Event payload class
public   class IAmSystemEvent extends BaseSystemEvent {

    @SerializedName("globalUserId")
    public String globalUserId;
    /**
     * The capitalized field Name still maps to the lowercase name key.
     */
    @SerializedName("name")
    public String Name;
    @SerializedName("picture")
    public String picture;
    @SerializedName("phoneNumber")
    public String phoneNumber;

}
