/*
 * String constants used as task names. Each value equals its constant's name except
 * ADDING_TO_LIST, whose value is "Adding to list". Names are compared as exact strings, so a
 * timing started under one value must end under that same value.
 */
package com.fenrinix.app.utils;

public class TaskNames {
    public static final String MAKE_REQ_MODEL = "MAKE_REQ_MODEL";
    public static final String CHECKING_ONLINE = "CHECKING_ONLINE";
    public static final String MAKE_JSON = "MAKE_JSON";
    public static final String ONLINE_RESPONSE = "ONLINE_RESPONSE";
    public static final String ONLINE_DATA_PROCESSING = "ONLINE_DATA_PROCESSING";
    public static final String ADDING_TO_LIST = "Adding to list";
    public static final String APPLYING_TO_RECYCLERVIEW_ADAPTER = "APPLYING_TO_RECYCLERVIEW_ADAPTER";
    public static final String LOAD_SAVED_ACTIVE_PROFILE = "LOAD_SAVED_ACTIVE_PROFILE";
    public static final String DATA_TO_ARRAY = "DATA_TO_ARRAY";
    public static final String loadInitAnnouncementsFromLocalDb = "loadInitAnnouncementsFromLocalDb";
}
