// Stand-in for the AppLovin SDK (ad service, not rebuilt here): interstitial display; the callers
// register no listener, so showing has no observable effect.
package com.applovin.adview;

import android.content.Context;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinSdk;

public class AppLovinInterstitialAd {
    private AppLovinInterstitialAd() {}

    public static AppLovinInterstitialAd create(AppLovinSdk sdk, Context context) {
        return new AppLovinInterstitialAd();
    }

    /**
     * Empty here, unlike the SDK, which shows the ad full screen.
     */
    public void showAndRender(AppLovinAd ad) {}
}
