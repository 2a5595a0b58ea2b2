/*
 * Stand-in for the Google Mobile Ads (AdMob) SDK, which can't be had here: only the members that
 * the app calls. It fetches no ad: an interstitial counts as loaded once loadAd was called, and
 * show() logs the unit it would show and reports the ad closed.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {

    private String adUnitId;
    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Calls onAdClosed even when nothing was loaded, unlike the SDK.
     */
    public void show() {
        Log.i("AdMob", "interstitial shown: " + adUnitId);
        loaded = false;
        if (adListener != null) {
            adListener.onAdClosed();
        }
    }
}
