// Stand-in for the Adfurikun SDK (ad service, not rebuilt here): rewarded video. fillNext (one-shot) makes
// the next Adfurikun load fill; construction is the load, result posted on the main looper.
package jp.tjkapp.adfurikunsdk.moviereward;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class AdfurikunMovieReward {
    public static boolean fillNext;

    private AdfurikunMovieRewardListener listener;

    /**
     * appId is ignored in this stub, unlike Adfurikun, which loads ads for the ad frame that ID
     * names.
     */
    public AdfurikunMovieReward(String appId, Activity activity) {
        final boolean fill = fillNext;
        fillNext = false;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) return;
            if (fill) listener.onPrepareSuccess();
            else listener.onPrepareFailure(new AdfurikunMovieError(AdfurikunMovieError.NO_FILL));
        });
    }

    public void setAdfurikunMovieRewardListener(AdfurikunMovieRewardListener listener) {
        this.listener = listener;
    }

    public void onStart() {}

    public void onResume() {}

    public void onPause() {}

    public void onStop() {}

    public void onDestroy() {
        listener = null;
    }
}
