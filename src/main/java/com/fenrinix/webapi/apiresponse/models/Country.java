/*
 * Plain holder for a country's name, code, ISO code and flag value, with a getter and setter named
 * after each underscored field.
 */
package com.fenrinix.webapi.apiresponse.models;

public class Country {
    /**
     * These fields are package-private and have no serialization names, so a reflective mapper
     * sees these exact names, underscores included, and classes in this package can set them
     * directly.
     */
    String country_name;
    String country_code;
    String iso;
    String countryFlag;

    public String getCountryFlag() {
        return countryFlag;
    }

    public String getCountry_code() {
        return country_code;
    }

    public String getCountry_name() {
        return country_name;
    }

    public String getIso() {
        return iso;
    }

    public void setCountryFlag(String countryFlag) {
        this.countryFlag = countryFlag;
    }

    public void setCountry_code(String country_code) {
        this.country_code = country_code;
    }

    public void setCountry_name(String country_name) {
        this.country_name = country_name;
    }

    public void setIso(String iso) {
        this.iso = iso;
    }
}
