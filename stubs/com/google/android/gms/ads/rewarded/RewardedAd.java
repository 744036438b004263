// Stand-in for the Google Mobile Ads SDK (ad service, not rebuilt here): rewarded video. loadAd fills only when MobileAds.fillNext
// was set (and resets it). show() of a loaded ad reports opened, reward, closed; callbacks go through the main looper.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.ResponseInfo;

public class RewardedAd {
    private boolean loaded;
    private ResponseInfo responseInfo;

    /**
     * The context and ad unit ID are ignored here.
     */
    public RewardedAd(Context context, String adUnitId) {}

    public boolean isLoaded() {
        return loaded;
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    public void loadAd(AdRequest request, final RewardedAdLoadCallback callback) {
        final boolean fill = MobileAds.fillNext;
        MobileAds.fillNext = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loaded = fill;
                if (fill) {
                    responseInfo = new ResponseInfo(AdMobAdapter.class.getName());
                    callback.onRewardedAdLoaded();
                } else {
                    callback.onRewardedAdFailedToLoad(new LoadAdError(AdRequest.ERROR_CODE_NO_FILL, "No fill."));
                }
            }
        });
    }

    /** A loaded ad can be shown once; otherwise the callback gets onRewardedAdFailedToShow. */
    public void show(Activity activity, final RewardedAdCallback callback) {
        final boolean wasLoaded = loaded;
        loaded = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!wasLoaded) {
                    callback.onRewardedAdFailedToShow(new AdError(0, "The ad is not ready."));
                    return;
                }
                callback.onRewardedAdOpened();
                // The reward is fixed here, with type "reward" and no amount, whatever the ad unit
                // is set up to give.
                callback.onUserEarnedReward(new RewardItem("reward"));
                callback.onRewardedAdClosed();
            }
        });
    }

    /** Paid events are never reported here. */
    public void setOnPaidEventListener(OnPaidEventListener listener) {}
}
