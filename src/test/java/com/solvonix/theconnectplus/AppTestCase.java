package com.solvonix.theconnectplus;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import com.google.firebase.provider.FirebaseInitProvider;
import com.solvonix.theconnectplus.model.LoginFailure;
import com.solvonix.theconnectplus.model.LoginStatusListener;
import com.solvonix.theconnectplus.model.MenuHttpListener;
import com.solvonix.theconnectplus.model.User;
import com.solvonix.theconnectplus.util.Util;
import com.solvonix.theconnectplus.view.drawer.NavHomeActivity;
import com.solvonix.theconnectplus.view.http.LoginHttpService;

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

    /**
     * Logs in through the app's own login and menu requests, as LoginActivity does, and returns
     * the user made active.
     */
    public static User login(String email, String password) {
        return login(new LoginHttpService(RuntimeEnvironment.getApplication()), email, password);
    }

    public static User login(LoginHttpService service, String email, String password) {
        boolean[] done = new boolean[1];
        service.mLoginStatusListener = new LoginStatusListener() {
            @Override
            public void setLoginSuccess() {
                service.getMenuForLoginedUser();
            }

            @Override
            public void setLoginFailure(LoginFailure loginFailure) {
                throw new AssertionError(loginFailure.getReason());
            }
        };
        service.mMenuHttpListener = new MenuHttpListener() {
            @Override
            public void setMenuSuccess() {
                done[0] = true;
            }

            @Override
            public void setMenuFailure() {
                throw new AssertionError("menu failed");
            }
        };
        service.doLogin(email, password);
        waitFor(() -> done[0]);
        return Util.getCurrentActiveUser();
    }

    /**
     * Logs in, then opens the home screen as LoginActivity does.
     */
    public static NavHomeActivity home(String email, String password) {
        login(email, password);
        return Robolectric.buildActivity(NavHomeActivity.class).setup().get();
    }
}
