package com.norsazo.newton.stub;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.rules.ExternalResource;

import java.io.IOException;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Runs the feed stand-in for each test, and waits for work that the app does on its own threads.
 */
public class FeedServerRule extends ExternalResource {

    private FeedServer server;

    @Override
    protected void before() throws IOException {
        start();
    }

    @Override
    protected void after() {
        stop();
    }

    public void start() throws IOException {
        server = FeedServer.start(Paths.get("stubs/feeds"));
    }

    /** Takes the server down, as when it can't be reached. */
    public void stop() {
        // The null check lets a test call stop() to simulate an outage; after() then finds no
        // server and does nothing.
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    /** Runs the main looper (its clock too, for animations) until the condition holds, for at most 10 s. */
    public static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            // Idling only advances Robolectric's clock. The real sleep gives the app's own threads
            // time to finish and post back.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Checks once more after the last round, so a condition met on the final idle still
        // passes.
        assertTrue("timed out", condition.getAsBoolean());
    }
}
