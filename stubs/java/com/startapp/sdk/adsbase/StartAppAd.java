/*
 * Stand-in for the Start.io (StartApp) SDK, which can't be had here: only the members that the
 * app calls. It fetches no ad: showAd() logs the interstitial it would show.
 */
package com.startapp.sdk.adsbase;

import android.content.Context;
import android.util.Log;

public class StartAppAd {

    public StartAppAd(Context context) {
    }

    public boolean showAd() {
        Log.i("StartApp", "interstitial shown");
        return true;
    }
}
