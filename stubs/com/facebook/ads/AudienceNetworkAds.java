// Stand-in for the Facebook Audience Network SDK (ad service, not rebuilt here). Test hook: fillNext
// makes the next loadAd (InterstitialAd, AdView or NativeAd) fill; it is then reset.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class AudienceNetworkAds {
    public static boolean fillNext;

    private AudienceNetworkAds() {}

    /**
     * Returns nothing here, unlike the SDK, which returns a builder whose initialize() starts the
     * SDK.
     */
    public static void buildInitSettings(Context context) {}

    /** Posts a banner's or native ad's load answer: onAdLoaded if fillNext (then reset), else onError. */
    static void answerLoad(Ad ad, AdListener listener) {
        final boolean fill = fillNext;
        fillNext = false;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) return;
            if (fill) listener.onAdLoaded(ad);
            else listener.onError(ad, AdError.NO_FILL);
        });
    }
}
