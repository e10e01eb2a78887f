// Stand-in for the Facebook Audience Network SDK (an ad service, not rebuilt here): a full-screen ad that
// never loads, so show() is never reached by the app's isAdLoaded() checks.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    private InterstitialAdListener listener;

    /**
     * Context and placement id are dropped here; the SDK's InterstitialAd keeps them to request
     * its ad.
     */
    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        NoAdNetwork.load(this, listener);
    }

    /** Lets go of the listener, and with it the screen that set it. */
    public void destroy() {
        listener = null;
    }

    /**
     * Always false here, whereas the SDK's isAdLoaded turns true once an ad has loaded.
     */
    public boolean isAdLoaded() {
        return false;
    }

    public void show() {
        throw new IllegalStateException("No interstitial is loaded");
    }
}
