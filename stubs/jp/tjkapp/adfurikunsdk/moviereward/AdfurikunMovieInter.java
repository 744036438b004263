// Stand-in for the Adfurikun SDK (ad service, not rebuilt here): interstitial video; construction loads
// (fills only if AdfurikunMovieReward.fillNext); play posts start, finished, close.
package jp.tjkapp.adfurikunsdk.moviereward;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class AdfurikunMovieInter {
    private AdfurikunMovieInterListener listener;
    private boolean prepared;

    /**
     * appId is ignored in this stub, unlike Adfurikun, which loads ads for the ad frame that ID
     * names.
     */
    public AdfurikunMovieInter(String appId, Activity activity) {
        final boolean fill = AdfurikunMovieReward.fillNext;
        AdfurikunMovieReward.fillNext = false;
        new Handler(Looper.getMainLooper()).post(() -> {
            prepared = fill;
            if (listener == null) return;
            if (fill) listener.onPrepareSuccess();
            else listener.onPrepareFailure(new AdfurikunMovieError(AdfurikunMovieError.NO_FILL));
        });
    }

    public void setAdfurikunMovieInterListener(AdfurikunMovieInterListener listener) {
        this.listener = listener;
    }

    public boolean isPrepared() {
        return prepared;
    }

    public void play() {
        if (!prepared) return;
        prepared = false;
        final MovieInterData data = new MovieInterData();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) return;
            listener.onStartPlaying(data);
            listener.onFinishedPlaying(data);
            listener.onAdClose(data);
        });
    }

    public void onStart() {}

    public void onResume() {}

    public void onPause() {}

    public void onStop() {}

    public void onDestroy() {
        listener = null;
    }
}
