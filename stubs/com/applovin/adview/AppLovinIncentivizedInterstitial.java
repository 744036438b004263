// Stand-in for the AppLovin SDK (ad service, not rebuilt here): rewarded video. preload fills only if
// AppLovinSdk.fillNext; show posts adDisplayed, playback began/ended (fully watched), adHidden.
package com.applovin.adview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;

public class AppLovinIncentivizedInterstitial {
    private AppLovinAd ad;

    private AppLovinIncentivizedInterstitial() {}

    public static AppLovinIncentivizedInterstitial create(Context context) {
        return new AppLovinIncentivizedInterstitial();
    }

    public boolean isAdReadyToDisplay() {
        return ad != null;
    }

    public void preload(AppLovinAdLoadListener listener) {
        final boolean fill = AppLovinSdk.fillNext;
        AppLovinSdk.fillNext = false;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (fill) {
                ad = new AppLovinAd();
                if (listener != null) listener.adReceived(ad);
            } else if (listener != null) {
                listener.failedToReceiveAd(204);
            }
        });
    }

    /**
     * The reward listener is never called in this stub, unlike the SDK, which reports the reward
     * outcome to it. Playback always reports 100 percent, fully watched.
     */
    public void show(Context context, Object rewardListener, AppLovinAdVideoPlaybackListener playbackListener,
            AppLovinAdDisplayListener displayListener) {
        final AppLovinAd shown = ad;
        if (shown == null) return;
        ad = null;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (displayListener != null) displayListener.adDisplayed(shown);
            if (playbackListener != null) {
                playbackListener.videoPlaybackBegan(shown);
                playbackListener.videoPlaybackEnded(shown, 100, true);
            }
            if (displayListener != null) displayListener.adHidden(shown);
        });
    }
}
