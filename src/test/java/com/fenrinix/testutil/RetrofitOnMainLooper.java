package com.fenrinix.testutil;

import android.os.Looper;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Retrofit picks its platform once, from java.vm.name: only on Dalvik does it deliver callbacks on the main looper,
 * where the app's screens expect them (TestServer.await idles it). So it is loaded here, in each sandbox before any
 * test runs, under that name; everything else keeps the JVM's own name. The main looper is prepared here, on the
 * test's thread as Robolectric would, since this runs first.
 */
public class RetrofitOnMainLooper implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        if (Looper.getMainLooper() == null) {
            Looper.prepareMainLooper();
        }
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform", true, getClass().getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        } finally {
            System.setProperty("java.vm.name", vm);
        }
    }
}
