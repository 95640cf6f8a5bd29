/*
 * Gson model that pairs an ISO country code with a phone number under the "isocode" and
 * "phonenumber" keys.
 */
package com.fenrinix.webapi.apiresponse.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PhoneNumberWithISO{

    @SerializedName("isocode")
    @Expose
    private String isocode;
    @SerializedName("phonenumber")
    @Expose
    private String phonenumber;

    public PhoneNumberWithISO(String isoCode, String phonenumber){
        setIsoCode(isoCode);
        setPhonenumber(phonenumber);
    }

    public String getIsocode() {
        return isocode;
    }

    public String getPhonenumber() {
        return phonenumber;
    }

    public void setIsoCode(String isocode) {
        this.isocode = isocode;
    }

    public void setPhonenumber(String phonenumber) {
        this.phonenumber = phonenumber;
    }
}
