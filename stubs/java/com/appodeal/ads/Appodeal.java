// Stand-in for the Appodeal ad SDK, which no registry here serves. There is no ad network here:
// nothing loads by itself and show answers false. Only a test's own call marks an ad loaded
// (setLoaded) or closes the interstitial that is showing (closeInterstitial).
package com.appodeal.ads;

import android.app.Activity;

public class Appodeal {

    public static final int INTERSTITIAL = 1;
    public static final int BANNER_BOTTOM = 2;

    private static int initialized;
    private static int loaded;
    private static boolean isInterstitialShown;
    private static InterstitialCallbacks interstitialCallbacks;

    public static void initialize(Activity activity, String appKey, int adTypes, boolean consent) {
        initialized |= adTypes;
    }

    public static void setInterstitialCallbacks(InterstitialCallbacks callbacks) {
        interstitialCallbacks = callbacks;
    }

    public static boolean isLoaded(int adType) {
        return (initialized & loaded & adType) != 0;
    }

    /**
     * Shows a loaded ad, which is then used up.
     */
    public static boolean show(Activity activity, int adType) {
        if (!isLoaded(adType)) {
            return false;
        }
        loaded &= ~adType;
        isInterstitialShown |= adType == INTERSTITIAL;
        return true;
    }

    public static void setLoaded(int adType) {
        loaded |= adType;
    }

    public static void closeInterstitial() {
        if (isInterstitialShown) {
            isInterstitialShown = false;
            interstitialCallbacks.onInterstitialClosed();
        }
    }
}
