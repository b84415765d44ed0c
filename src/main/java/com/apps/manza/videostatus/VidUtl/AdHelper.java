/*
 * Keeps a process-wide back-press count that wraps to zero at AppUtils.adClickInterval. With an
 * interval of 3, presses one and two raise it, and the third resets it.
 */
package com.apps.manza.videostatus.VidUtl;

import com.apps.manza.videostatus.Utils.AppUtils;

/**
 * Counts the back presses out of the video screens; every AppUtils.adClickInterval-th one is the
 * point where an interstitial may be shown, and the count starts again.
 */
public class AdHelper {

    static int backPressCount = 0;

    public static void handleBackPress() {
        backPressCount++;
        if (backPressCount >= AppUtils.adClickInterval) {
            backPressCount = 0;
        }
    }
}
