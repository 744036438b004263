// Stand-in for the AppLovin SDK (ad service, not rebuilt here): banner view. loadNextAd answers
// "no fill" (204) unless AppLovinSdk.fillNext was set; the result is posted on the main looper.
package com.applovin.adview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;

public class AppLovinAdView extends FrameLayout {
    private AppLovinAdLoadListener listener;

    public AppLovinAdView(AppLovinAdSize size, Context context) {
        // The size is not kept, and the view always stays empty, unlike the SDK's banner view,
        // which renders the ad it receives.
        super(context);
    }

    public void setAdLoadListener(AppLovinAdLoadListener listener) {
        this.listener = listener;
    }

    public void loadNextAd() {
        final boolean fill = AppLovinSdk.fillNext;
        AppLovinSdk.fillNext = false;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) return;
            if (fill) listener.adReceived(new AppLovinAd());
            else listener.failedToReceiveAd(204);
        });
    }

    /** A destroyed view delivers no more callbacks. */
    public void destroy() {
        listener = null;
    }
}
