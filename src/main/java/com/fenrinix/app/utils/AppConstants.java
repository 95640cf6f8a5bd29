/*
 * App-wide constant: the integer ID used for the snackbar coordinator.
 */
package com.fenrinix.app.utils;

public class AppConstants {

    public static final int SNACKBAR_COORDINATOR_ID = 2131363064;

}
