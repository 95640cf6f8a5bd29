package com.fenrinix.testutil;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.fenrinix.stubs.server.StubServer;

import java.net.URI;
import java.util.function.BooleanSupplier;

/**
 * The server stand-in at the address of the app's setting fenrinix.server (surefire sets it), started once per run.
 */
public final class TestServer {

    private static StubServer server;

    private TestServer() {
    }

    public static synchronized void start() {
        if (server == null) {
            try {
                server = StubServer.start(URI.create(System.getProperty("fenrinix.server")).getPort());
            } catch (RuntimeException alreadyRunning) {
                // another sandbox of this run started it
            }
        }
    }

    /**
     * Runs the main looper, where Retrofit delivers its callbacks, until the condition holds.
     */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
