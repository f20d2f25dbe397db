package com.solvonix.theconnectplus;

import android.app.Application;

import com.activeandroid.ActiveAndroid;
import com.solvonix.theconnectplus.util.prefs.Prefs;

/**
 * Sets up the database and the preferences before any screen starts.
 */
public class TCPApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        ActiveAndroid.initialize(this);
        Prefs.initPrefs(this);
    }
}
