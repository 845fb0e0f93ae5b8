/*
 * Static access to one private SharedPreferences file, shared by the whole app.
 */
package com.brarino.se.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, kept in its default SharedPreferences under the keys listed in Constants.
 */
public class Prefs {

    /**
     * Stays null until initPrefs runs, so every getter and setter needs initPrefs to have been
     * called first.
     */
    private static SharedPreferences mPrefs;

    public static void initPrefs(Context context) {
        // Using the application context keeps the stored preferences from holding on to the
        // activity or service that was passed in.
        Context app = context.getApplicationContext();
        mPrefs = app.getSharedPreferences(app.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    /**
     * Returns "" when nothing is stored under the key.
     */
    public static String getString(String key) {
        return mPrefs.getString(key, "");
    }

    public static void putString(String key, String value) {
        // apply updates the in-memory values at once and writes to disk later, so a read right
        // after a put already sees the new value.
        mPrefs.edit().putString(key, value).apply();
    }

    public static int getInt(String key) {
        // Reads 0 for a key that was never stored.
        return getInt(key, 0);
    }

    public static int getInt(String key, int defValue) {
        return mPrefs.getInt(key, defValue);
    }

    public static void putInt(String key, int value) {
        mPrefs.edit().putInt(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return mPrefs.getBoolean(key, defValue);
    }

    /**
     * Stores a boolean despite the general name; read it back with getBoolean.
     */
    public static void put(String key, boolean value) {
        mPrefs.edit().putBoolean(key, value).apply();
    }
}
