// Stand-in for the Facebook Audience Network SDK (ad service, not rebuilt here): banner view that shows
// nothing; loadAd posts onAdLoaded only if AudienceNetworkAds.fillNext (then reset), else onError.
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout implements Ad {
    private AdListener listener;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        AudienceNetworkAds.answerLoad(this, listener);
    }

    public void destroy() {}
}
