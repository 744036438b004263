// Stand-in for the Adfurikun SDK (ad service, not rebuilt here): banner/icon view that shows nothing;
// it has no listener, so it does not use AdfurikunMovieReward.fillNext.
package jp.tjkapp.adfurikunsdk;

import android.content.Context;
import android.widget.FrameLayout;

public class AdfurikunLayout extends FrameLayout {
    public AdfurikunLayout(Context context) {
        super(context);
    }

    public void setAdfurikunAppKey(String appKey) {}

    public void setTransitionType(int type) {}

    public void startRotateAd() {}

    public void stopRotateAd() {}

    public void restartRotateAd() {}

    public void nextAd() {}

    public void onResume() {}

    public void onPause() {}

    public void destroy() {}
}
