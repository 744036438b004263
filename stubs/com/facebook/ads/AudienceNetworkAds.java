// Stand-in for the Facebook Audience Network SDK (ad service, not rebuilt here). Test hook: fillNext
// makes the next loadAd (InterstitialAd, AdView or NativeAd) fill; it is then reset.
package com.facebook.ads;

import android.content.Context;

public final class AudienceNetworkAds {
    public static boolean fillNext;

    private AudienceNetworkAds() {}

    public static void buildInitSettings(Context context) {}
}
