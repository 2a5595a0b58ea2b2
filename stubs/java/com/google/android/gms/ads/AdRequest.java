/*
 * Stand-in for the Google Mobile Ads (AdMob) SDK, which can't be had here: only the members that
 * the app calls. It fetches no ad.
 */
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
