// Stand-in for the AppLovin SDK (ad service, not rebuilt here): loads ads; "no fill" (204) unless
// AppLovinSdk.fillNext was set. The result is posted on the main looper.
package com.applovin.sdk;

import android.os.Handler;
import android.os.Looper;

public class AppLovinAdService {
    AppLovinAdService() {}

    public void loadNextAd(AppLovinAdSize size, AppLovinAdLoadListener listener) {
        final boolean fill = AppLovinSdk.fillNext;
        AppLovinSdk.fillNext = false;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) return;
            if (fill) listener.adReceived(new AppLovinAd());
            else listener.failedToReceiveAd(204);
        });
    }
}
