/* Stand-in for the Facebook Audience Network SDK (not served; ad services are not rebuilt): called members only, no ad ever loads. */
package com.facebook.ads;

import android.content.Context;

public class NativeAdsManager {
    public interface Listener {
        void onAdsLoaded();

        void onAdError(AdError adError);
    }

    public NativeAdsManager(Context context, String placementId, int count) {
    }

    public void loadAds() {
    }

    public void setListener(Listener listener) {
    }

    /** No ad is ever loaded, so there is never a next one. */
    public NativeAd nextNativeAd() {
        return null;
    }
}
