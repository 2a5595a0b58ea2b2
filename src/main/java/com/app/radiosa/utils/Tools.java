/*
 * Wraps a connectivity check on the given context, and builds a plain AdMob ad request.
 */
package com.app.radiosa.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.android.gms.ads.AdRequest;

public class Tools {

    private final Context context;

    public Tools(Context context) {
        this.context = context;
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // No active network gives null, which counts as offline, the same as a network that is not
        // connected.
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Builds a request with no extras.
     */
    public static AdRequest getAdRequest(Context context) {
        return new AdRequest.Builder().build();
    }
}
