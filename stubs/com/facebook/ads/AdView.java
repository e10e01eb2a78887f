// Stand-in for the Facebook Audience Network SDK (an ad service, not rebuilt here): a banner slot that stays
// empty, since no banner ever loads.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View implements Ad {
    private AdListener listener;

    /**
     * Placement id and size are ignored here, while the SDK's AdView uses them to request a banner
     * of that height.
     */
    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        NoAdNetwork.load(this, listener);
    }

    /** Lets go of the listener, and with it the screen that set it. */
    public void destroy() {
        listener = null;
    }
}
