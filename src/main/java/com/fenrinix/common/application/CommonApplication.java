package com.fenrinix.common.application;

import android.app.Application;

/**
 * Common Android application class.
 */
public class CommonApplication extends Application {

}
