// Stand-in for the Google Mobile Ads SDK (ad service, not rebuilt here): full-screen interstitial. loadAd fills only when
// MobileAds.fillNext was set (and resets it). show() of a loaded ad reports opened, then closed.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    private String adUnitId;
    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) {}

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * The ad unit ID is not checked here, whereas the SDK throws IllegalStateException when it is
     * unset before loadAd.
     */
    public void loadAd(AdRequest request) {
        final boolean fill = MobileAds.fillNext;
        MobileAds.fillNext = false;
        loaded = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loaded = fill;
                if (adListener == null) return;
                if (fill) {
                    adListener.onAdLoaded();
                } else {
                    adListener.onAdFailedToLoad(new LoadAdError(AdRequest.ERROR_CODE_NO_FILL, "No fill."));
                }
            }
        });
    }

    /** Does nothing unless an ad is loaded; the ad can be shown once. */
    public void show() {
        if (!loaded) return;
        loaded = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener == null) return;
                // Opened and closed arrive back to back here, with no user dismissal between them.
                adListener.onAdOpened();
                adListener.onAdClosed();
            }
        });
    }
}
