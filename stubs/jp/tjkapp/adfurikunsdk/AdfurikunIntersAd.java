// Stand-in for the Adfurikun SDK (ad service, not rebuilt here): interstitials by setting index; each add
// loads (fills only if AdfurikunMovieReward.fillNext); showIntersAd posts Close if loaded, else Error.
package jp.tjkapp.adfurikunsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import jp.tjkapp.adfurikunsdk.moviereward.AdfurikunMovieError;
import jp.tjkapp.adfurikunsdk.moviereward.AdfurikunMovieReward;

public final class AdfurikunIntersAd {
    private static final List<boolean[]> loaded = new ArrayList<>();

    private AdfurikunIntersAd() {}

    public static void addIntersAdSetting(Activity activity, String appId, String name, int frequency, int max,
            String buttonText, String customButtonText) {
        final boolean fill = AdfurikunMovieReward.fillNext;
        AdfurikunMovieReward.fillNext = false;
        final boolean[] slot = new boolean[1];
        loaded.add(slot);
        if (fill) new Handler(Looper.getMainLooper()).post(() -> slot[0] = true);
    }

    public static boolean isLoadFinished(int index) {
        return index >= 0 && index < loaded.size() && loaded.get(index)[0];
    }

    public static void showIntersAd(Activity activity, int index, OnAdfurikunIntersAdFinishListener listener) {
        final boolean ok = isLoadFinished(index);
        if (ok) loaded.get(index)[0] = false;
        if (listener == null) return;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (ok) listener.onAdfurikunIntersAdClose(index);
            else listener.onAdfurikunIntersAdError(index, AdfurikunMovieError.NO_FILL);
        });
    }

    public static void adfurikunIntersAdFinalizeAll() {
        loaded.clear();
    }
}
