// Stand-in for the Facebook Audience Network SDK (an ad service, not rebuilt here). There is no ad network
// to ask: every load is answered with onError, so no ad ever counts as loaded or shows.
package com.facebook.ads;

final class NoAdNetwork {
    private NoAdNetwork() {
    }

    static void load(Ad ad, AdListener listener) {
        if (listener != null) {
            listener.onError(ad, new AdError("No ad network"));
        }
    }
}
