// Stand-in for the Appodeal ad SDK's interstitial callbacks (see Appodeal).
package com.appodeal.ads;

public interface InterstitialCallbacks {

    void onInterstitialClosed();
}
