// Stand-in for the Adfurikun SDK (ad service, not rebuilt here): native video panel; load posts the
// load finish only if AdfurikunMovieReward.fillNext (one-shot), else the load error; its view shows nothing.
package jp.tjkapp.adfurikunsdk.moviereward;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

public class AdfurikunMovieNativeAd {
    private final String appId;
    private final FrameLayout view;
    private AdfurikunMovieNativeAdListener listener;

    public AdfurikunMovieNativeAd(Activity activity, String appId, int width, int height) {
        this.appId = appId;
        view = new FrameLayout(activity);
    }

    public void setAdfurikunMovieNativeAdListener(AdfurikunMovieNativeAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        final boolean fill = AdfurikunMovieReward.fillNext;
        AdfurikunMovieReward.fillNext = false;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) return;
            if (fill) listener.onNativeMovieAdViewLoadFinish(appId);
            else listener.onNativeMovieAdViewLoadError(new AdfurikunMovieError(AdfurikunMovieError.NO_FILL), appId);
        });
    }

    public View getNativeAdView() {
        return view;
    }

    public void playVideo() {}

    public void remove() {}

    public void onResume() {}

    public void onPause() {}
}
