// The ad stand-in: no ad service is rebuilt here; it loads no ad and reports none loaded.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
    /** Counts the interstitials asked for, so a run can tell when the app asked for one. */
    public static int requests = 0;

    private String adUnitId;
    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        requests++;
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
