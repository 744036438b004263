// Stand-in for the Facebook Audience Network SDK (ad service, not rebuilt here): interstitial; loadAd
// becomes loaded (posted on the main looper) only if AudienceNetworkAds.fillNext; show uses it up.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {}

    public void loadAd() {
        final boolean fill = AudienceNetworkAds.fillNext;
        AudienceNetworkAds.fillNext = false;
        new Handler(Looper.getMainLooper()).post(() -> loaded = fill);
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public void show() {
        // Only clears the loaded flag, unlike the SDK, which displays the ad full screen.
        loaded = false;
    }
}
