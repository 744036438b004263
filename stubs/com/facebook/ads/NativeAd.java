// Stand-in for the Facebook Audience Network SDK (ad service, not rebuilt here): native ad; loadAd posts
// onAdLoaded only if AudienceNetworkAds.fillNext (then reset), else onError.
package com.facebook.ads;

import android.content.Context;

public class NativeAd implements Ad {
    private NativeAdListener listener;

    public NativeAd(Context context, String placementId) {}

    public void setAdListener(NativeAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        AudienceNetworkAds.answerLoad(this, listener);
    }

    public void destroy() {}
}
