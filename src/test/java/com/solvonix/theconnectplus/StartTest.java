package com.solvonix.theconnectplus;

import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import com.solvonix.theconnectplus.view.login.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class StartTest extends AppTestCase {

    @Test
    public void launcherChecksVersionAndOpensLogin() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.solvonix.theconnectplus");
        Robolectric.buildActivity(com.solvonix.theconnectplus.view.splash.SplashScreenActivity.class, launch).setup();
        assertNotNull(nextActivity(LoginActivity.class));
    }
}
