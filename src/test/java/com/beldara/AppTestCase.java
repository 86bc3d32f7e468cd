package com.beldara;

import android.os.Looper;

import backend.BackendServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: the backend replacement runs in-process on the port that the build
 * gives GPActionCode.IP (beldara.api.url), with the example data file.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected static BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        if (backend == null) {
            String url = System.getProperty("beldara.api.url");
            int port = Integer.parseInt(url.substring(url.lastIndexOf(':') + 1));
            backend = BackendServer.start(port, new String(Files.readAllBytes(
                    Paths.get("stubs/backend/example-data.json")), StandardCharsets.UTF_8));
        }
    }

    /** Runs the main looper until the condition holds: the app's requests answer on it. */
    protected static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
