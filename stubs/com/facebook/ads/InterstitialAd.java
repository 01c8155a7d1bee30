// Stand-in for Facebook Audience Network's InterstitialAd: no network, so it never loads.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd {

    public InterstitialAd(Context context, String placementId) {
    }

    public void loadAd() {
    }

    public boolean isAdLoaded() {
        // Always false, since loadAd fetches nothing.
        return false;
    }
}
