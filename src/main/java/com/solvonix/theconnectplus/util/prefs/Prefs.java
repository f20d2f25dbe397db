/*
 * Static wrapper over one SharedPreferences file named after the package. initPrefs opens it once,
 * and every later call shares it.
 */
package com.solvonix.theconnectplus.util.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's SharedPreferences behind static calls; initPrefs must run first, from the Application.
 */
public class Prefs {

    /**
     * Null until initPrefs runs, so any call before that throws NullPointerException.
     */
    private static SharedPreferences mPrefs;

    public static void initPrefs(Context context) {
        mPrefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    public static void putString(String key, String value) {
        // apply updates memory at once and writes to disk in the background, so a read right after
        // sees the new value.
        mPrefs.edit().putString(key, value).apply();
    }

    public static String getString(String key, String defValue) {
        return mPrefs.getString(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        mPrefs.edit().putBoolean(key, value).apply();
    }

    public static void remove(String key) {
        mPrefs.edit().remove(key).apply();
    }
}
