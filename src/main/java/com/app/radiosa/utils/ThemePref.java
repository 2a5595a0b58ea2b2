/*
 * Stores the chosen theme number under one key in the app's shared preferences; MainActivity uses
 * it as an index into its theme styles.
 */
package com.app.radiosa.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The chosen theme: 0 light (the default), 1 dark, 2 primary.
 */
public class ThemePref {

    private static final String KEY_THEME = "theme";
    private final SharedPreferences sharedPreferences;

    public ThemePref(Context context) {
        sharedPreferences = context.getSharedPreferences(SharedPref.PREF_NAME, Context.MODE_PRIVATE);
    }

    public int getCurrentTheme() {
        return sharedPreferences.getInt(KEY_THEME, 0);
    }

    public void updateTheme(int theme) {
        // apply writes to disk in the background, but the new value is readable at once. It shows
        // on screen only when an activity next calls setTheme in onCreate.
        sharedPreferences.edit().putInt(KEY_THEME, theme).apply();
    }
}
