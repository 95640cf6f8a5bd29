/*
 * Holds shared string keys for an appointment's shown, active and inactive times.
 */
package com.fenrinix.common.pojos;

public class AppointmentTimeKeys {

    public static String ApptDisplayedTime = "shownTime";
    public static String AppActiveTime = "activeTime";
    public static String AppInactiveTime = "inactiveTime";
}
