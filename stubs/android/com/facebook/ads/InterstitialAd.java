/* Stand-in for the Facebook Audience Network SDK (not served; ad services are not rebuilt): called members only, no ad ever loads. */
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    public InterstitialAd(Context context, String placementId) {
    }

    /**
     * Drops the listener, so no callback ever reaches it.
     */
    public void setAdListener(InterstitialAdListener listener) {
    }

    /** Asks for nothing: no ad loads here, and no callback follows. */
    public void loadAd() {
    }

    public boolean isAdLoaded() {
        return false;
    }

    public boolean show() {
        return false;
    }
}
