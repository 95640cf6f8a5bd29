/*
 * A Gson-mapped system event that adds one phone string, under the JSON key "phone", to the fields
 * of BaseSystemEvent.
 */
package com.fenrinix.comm.publish.events;

import com.google.gson.annotations.SerializedName;
import com.fenrinix.common.datatypes.system.BaseSystemEvent;

public class ContactSpamWarningSystemEvent extends BaseSystemEvent {

    @SerializedName("phone")
    private String phoneWithCC;

    public String getPhoneWithCC() {
        return phoneWithCC;
    }

    public void setPhoneWithCC(String phoneWithCC) {
        this.phoneWithCC = phoneWithCC;
    }

}
