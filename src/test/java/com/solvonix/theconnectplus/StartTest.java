/*
 * Tests the splash screen's version check against the server's version string. An older version,
 * or one the check cannot use, leads straight to the login screen with no dialog. A newer one
 * shows an update dialog, whose positive button opens a store page for the package and whose
 * negative button goes on to login.
 */
package com.solvonix.theconnectplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.solvonix.theconnectplus.view.login.LoginActivity;
import com.solvonix.theconnectplus.view.splash.SplashScreenActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class StartTest extends AppTestCase {

    @Test
    public void launcherChecksVersionAndOpensLogin() {
        launch();
        assertNotNull(nextActivity(LoginActivity.class));
    }

    @Test
    public void newerServerVersionOffersUpdateOrSkip() {
        server.version = "1.0.10";
        AlertDialog dialog = updateDialog();
        assertEquals("New Version Available!", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store link carries the app's package name as its id query parameter.
        assertEquals("com.solvonix.theconnectplus", store.getData().getQueryParameter("id"));

        updateDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertNotNull(nextActivity(LoginActivity.class));
    }

    @Test
    public void olderOrUnreadableServerVersionGoesStraightToLogin() {
        // "1.0.0-beta" must be handled like an older version: no dialog, straight to login.
        for (String version : new String[]{"0.9.99", "1.0.0-beta"}) {
            server.version = version;
            launch();
            assertNotNull(nextActivity(LoginActivity.class));
            assertNull(ShadowAlertDialog.getLatestAlertDialog());
        }
    }

    private static void launch() {
        // Uses the same launch intent the launcher would send, so the manifest's launcher activity
        // is the one checked.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.solvonix.theconnectplus");
        Robolectric.buildActivity(SplashScreenActivity.class, launch).setup();
    }

    /**
     * Starts the app and waits for the update dialog that the version check shows.
     */
    private static AlertDialog updateDialog() {
        // The dialog shown before launching is remembered, so the one from an earlier launch in
        // the same test is not taken for the new one.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        launch();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
        return ShadowAlertDialog.getLatestAlertDialog();
    }
}
