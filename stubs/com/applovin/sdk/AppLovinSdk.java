// Stand-in for the AppLovin SDK (ad service, not rebuilt here). Test hook: fillNext makes the next
// AppLovin load (ad service, AppLovinAdView, incentivized interstitial) fill; it is then reset.
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdk {
    public static boolean fillNext;

    private static final AppLovinSdk INSTANCE = new AppLovinSdk();
    private final AppLovinAdService adService = new AppLovinAdService();

    private AppLovinSdk() {}

    /**
     * Does nothing here, unlike the SDK, which starts initializing.
     */
    public static void initializeSdk(Context context) {}

    public static AppLovinSdk getInstance(Context context) {
        return INSTANCE;
    }

    public AppLovinAdService getAdService() {
        return adService;
    }
}
