// Stand-in for the Google Mobile Ads SDK (ad service, not rebuilt here): banner view. loadAd fills only when MobileAds.fillNext
// was set (and resets it); otherwise onAdFailedToLoad gets "no fill". Callbacks are posted on the main looper.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.google.ads.mediation.admob.AdMobAdapter;

public class AdView extends FrameLayout {
    private String adUnitId;
    private AdSize adSize;
    private AdListener adListener;
    private ResponseInfo responseInfo;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    /**
     * Neither the ad unit ID nor the size is checked here, whereas the SDK throws
     * IllegalStateException when they are unset before loadAd.
     */
    public void loadAd(AdRequest request) {
        final boolean fill = MobileAds.fillNext;
        MobileAds.fillNext = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (fill) {
                    // The adapter name is always AdMobAdapter's here, whatever would have served
                    // the ad.
                    responseInfo = new ResponseInfo(AdMobAdapter.class.getName());
                }
                if (adListener == null) return;
                if (fill) {
                    adListener.onAdLoaded();
                } else {
                    adListener.onAdFailedToLoad(new LoadAdError(AdRequest.ERROR_CODE_NO_FILL, "No fill."));
                }
            }
        });
    }

    /** After destroy no further callbacks are delivered. */
    public void destroy() {
        adListener = null;
    }
}
