package com.calnelor.hotman;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/** The host's part in tests: the backend stand-in, starting screens, letting the looper run. */
public final class TestHost {

    private static BackendServer sServer;

    /** Starts the backend stand-in once per JVM on the given data and points the app at it (hotman.server). */
    public static synchronized BackendServer server(String dataDir) {
        if (sServer == null) {
            try {
                sServer = BackendServer.start(0, new File(dataDir));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            System.setProperty("hotman.server", sServer.baseUrl());
        }
        return sServer;
    }

    /** The tests' own data, copied by Maven to target/test-classes/backend-data. */
    public static BackendServer server() {
        return server("target/test-classes/backend-data");
    }

    /** Runs the main looper on its clock (and lets background threads work) until cond holds, for at most 20 s. */
    public static void waitFor(String what, BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 20000;
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Creates, starts and resumes the activity the intent names, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T launch(Intent intent) {
        try {
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /** The next activity that {@code from} started, launched. */
    public static <T extends Activity> T follow(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) {
            fail(from.getClass().getSimpleName() + " started no activity");
        }
        return launch(next);
    }
}
