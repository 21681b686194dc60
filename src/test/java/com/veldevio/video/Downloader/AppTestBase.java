package com.veldevio.video.Downloader;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import vimeo.VimeoServer;

/**
 * Runs a test class under Robolectric with the Vimeo stand-in started and vimeo.server pointed at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static VimeoServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new VimeoServer();
        // Set before any test in the class runs, and cleared before the server stops.
        System.setProperty("vimeo.server", server.getUrl());
    }

    @AfterClass
    public static void stopServer() {
        System.clearProperty("vimeo.server");
        server.stop();
    }

    /** Taps OK in the dialog shown last. */
    public static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the OK tap posted before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper, frames included, until the condition holds while background work goes on. */
    public static void waitFor(BooleanSupplier condition) {
        // Fails after 15 seconds.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Moves the main looper's clock 20 ms on, so delayed posts and frames run as well.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                // Gives the app's background threads time between checks.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
