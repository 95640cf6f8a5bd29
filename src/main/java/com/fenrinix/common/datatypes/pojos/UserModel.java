/*
 * Holds a local user's phone number, an ISO code and a security code as public strings, each also
 * reachable through a getter and setter. Nothing is checked or formatted when a value is set.
 */
package com.fenrinix.common.datatypes.pojos;

/**
 * Model for local user in FenriNix.
 */
public class UserModel {
    public String isoCode;
    public String securityCode;
    public String userPhone;

    public String getIsoCode() {
        return isoCode;
    }

    public void setIsoCode(String isoCode) {
        this.isoCode = isoCode;
    }

    public String getSecurityCode() {
        return securityCode;
    }

    public void setSecurityCode(String securityCode) {
        this.securityCode = securityCode;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }
}
