/*
 * Reads ad settings from the app's shared preferences file, the same file SharedPref and ThemePref
 * use. Each key falls back to a string or integer resource when it is absent. Values are read on
 * every call and nothing here writes them.
 */
package com.app.radiosa.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.app.radiosa.R;

/**
 * Ad settings, read from the preferences and defaulting to res/values/ads.xml.
 */
public class AdsPref {

    private final Context context;
    private final SharedPreferences sharedPreferences;

    public AdsPref(Context context) {
        this.context = context;
        sharedPreferences = context.getSharedPreferences(SharedPref.PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Returns the stored string for key, or else the resource text; the default is looked up on
     * every call, even when the key is present.
     */
    private String get(String key, int defaultRes) {
        return sharedPreferences.getString(key, context.getString(defaultRes));
    }

    public String getAdStatus() {
        return get("ad_status", R.string.ad_status);
    }

    public String getAdType() {
        return get("ad_type", R.string.ad_type);
    }

    public String getAdMobInterstitialId() {
        return get("admob_interstitial_unit_id", R.string.admob_interstitial_unit_id);
    }

    public String getFanInterstitialUnitId() {
        return get("fan_interstitial_unit_id", R.string.fan_interstitial_unit_id);
    }

    public String getStartappAppID() {
        return get("startapp_app_id", R.string.startapp_app_id);
    }

    /**
     * A value stored under this key with another type makes getInt throw ClassCastException.
     */
    public int getInterstitialAdInterval() {
        return sharedPreferences.getInt("interstitial_ad_interval",
                context.getResources().getInteger(R.integer.interstitial_ad_interval));
    }
}
