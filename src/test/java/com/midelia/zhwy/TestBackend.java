package com.midelia.zhwy;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import zhwy.backend.BackendData;
import zhwy.backend.BackendServer;

/**
 * The back-end stand-in for tests, on a free port that the app is pointed at; and waiting for the
 * app's background answers to reach the main thread.
 */
public final class TestBackend {

    public static BackendServer server;

    public static void start() throws Exception {
        server = new BackendServer(BackendData.sample());
        System.setProperty("zhwy.api.host", server.start(0));
    }

    public static void stop() {
        server.shutdown();
        System.clearProperty("zhwy.api.host");
    }

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
