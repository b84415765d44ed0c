/* Stand-in for the Facebook Audience Network SDK (not served; ad services are not rebuilt): called members only, no ad ever loads. */
package com.facebook.ads;

import android.content.Context;
import android.widget.LinearLayout;

public class AdChoicesView extends LinearLayout {
    /**
     * Ignores both ad arguments and draws no AdChoices icon.
     */
    public AdChoicesView(Context context, NativeAd nativeAd, boolean expandable) {
        super(context);
    }
}
