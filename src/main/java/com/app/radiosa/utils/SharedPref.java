package com.app.radiosa.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's SharedPreferences, which the theme and ad settings are kept in too.
 */
public class SharedPref {

    /**
     * ThemePref and AdsPref open this same name. Renaming it moves every setting to a new, empty
     * file.
     */
    public static final String PREF_NAME = "radiosa_pref";
    private final SharedPreferences sharedPreferences;

    public SharedPref(Context context) {
        sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }
}
