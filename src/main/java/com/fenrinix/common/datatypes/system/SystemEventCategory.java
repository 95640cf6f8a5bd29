package com.fenrinix.common.datatypes.system;

/**
 * Values for the type key that systemEventCategory maps to in the notification classes.
 */
public class SystemEventCategory {

    // system messages and events.
    public static final String SYS_ENTITY                   = "sys_entity";
    // msgtype for comm status exchange
    public static final String SYS_COMM_STATUS              = "comm_status";
}
