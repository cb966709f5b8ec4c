/*
 * Stand-in for the Google Mobile Ads interstitial (ads are not rebuilt here). No ad is ever
 * loaded: isLoaded() is always false, so show() is never reached by the callers.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
    }

    public void setAdListener(AdListener listener) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
