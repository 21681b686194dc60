// Stand-in for the Google Mobile Ads SDK, which no registry here serves: it never loads an ad.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
    }

    public void loadAd(AdRequest request) {
    }

    /**
     * No ad is ever loaded, so there is never one to show.
     */
    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
