// Stand-in for the Places SDK (com.google.android.libraries.places), used because no registry serves it.
package com.google.android.libraries.places.api;

import android.content.Context;

/**
 * Searches here go through android.location.Geocoder, which needs no key.
 */
public final class Places {

    private static boolean initialized;

    private Places() {
    }

    public static synchronized void initialize(Context context, String key) {
        initialized = true;
    }

    public static synchronized boolean isInitialized() {
        return initialized;
    }
}
