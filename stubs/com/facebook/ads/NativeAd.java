// Stand-in for the Facebook Audience Network SDK (ad service, not rebuilt here): native ad; loadAd posts
// onAdLoaded only if AudienceNetworkAds.fillNext (then reset), else onError.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class NativeAd implements Ad {
    private NativeAdListener listener;

    public NativeAd(Context context, String placementId) {}

    public void setAdListener(NativeAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        final boolean fill = AudienceNetworkAds.fillNext;
        AudienceNetworkAds.fillNext = false;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) return;
            if (fill) listener.onAdLoaded(this);
            else listener.onError(this, AdError.NO_FILL);
        });
    }

    public void destroy() {}
}
