/*
 * Holds string constants, phone and id, grouped under GetMemberProfiles.
 */
package com.fenrinix.webapi.requestinterfaces;

public class APIJsonAttributes {

    static public class GetMemberProfiles {
        static public String PhoneNumber = "phone";
        static public String UUID = "id";
    }
}
