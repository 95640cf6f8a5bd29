/*
 * Pairs a country code with a local phone number and joins them on demand.
 */
package com.fenrinix.webapi.apiresponse.models;

public class PhoneNumberWithCC {
    private String cc;
    private String phoneNumber;

    public PhoneNumberWithCC(String cc, String phoneNumber) {
        setCC(cc);
        setPhoneNumber(phoneNumber);
    }

    /**
     * Joins the parts with no separator, so "+91" and "5550100" give "+915550100"; a null part
     * appears as the text "null".
     */
    public String getPhoneWithCC() {
        return cc + phoneNumber;
    }

    public String getCC() {
        return cc;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setCC(String COC) {
        this.cc = COC;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
}
