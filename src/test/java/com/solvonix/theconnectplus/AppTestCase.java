package com.solvonix.theconnectplus;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import com.google.firebase.provider.FirebaseInitProvider;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import portal.PortalServer;

/**
 * Runs each test against the portal server stand-in, which the app reaches through the
 * portal.base.url setting.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected static final PortalServer server = PortalServer.start(0);

    static {
        System.setProperty("portal.base.url", server.baseUrl());
    }

    /**
     * Android creates the manifest's providers before the app runs; Robolectric leaves that to the
     * test.
     */
    @Before
    public void resetServer() {
        server.reset();
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.solvonix.theconnectplus.firebaseinitprovider");
    }

    /**
     * Runs the main looper, moving its clock on, until the condition holds: background tasks run
     * on real threads and post their results back to it.
     */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Waits for the app to start an activity of the given class, as Android would, and starts it.
     */
    public static <T extends Activity> T nextActivity(Class<T> type) {
        Intent[] started = new Intent[1];
        waitFor(() -> {
            started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return started[0] != null && started[0].getComponent().getClassName().equals(type.getName());
        });
        return Robolectric.buildActivity(type, started[0]).setup().get();
    }
}
