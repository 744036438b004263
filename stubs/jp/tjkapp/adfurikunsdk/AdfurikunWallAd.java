// Stand-in for the Adfurikun SDK (ad service, not rebuilt here): wall ad; initializeWallAdSetting loads
// (fills only if AdfurikunMovieReward.fillNext); showWallAd posts Close if loaded, else Error.
package jp.tjkapp.adfurikunsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import jp.tjkapp.adfurikunsdk.moviereward.AdfurikunMovieError;
import jp.tjkapp.adfurikunsdk.moviereward.AdfurikunMovieReward;

public final class AdfurikunWallAd {
    private static boolean[] loaded = new boolean[1];

    private AdfurikunWallAd() {}

    public static void initializeWallAdSetting(Activity activity, String appId) {
        final boolean fill = AdfurikunMovieReward.fillNext;
        AdfurikunMovieReward.fillNext = false;
        final boolean[] slot = new boolean[1];
        loaded = slot;
        if (fill) new Handler(Looper.getMainLooper()).post(() -> slot[0] = true);
    }

    public static void showWallAd(Activity activity, OnAdfurikunWallAdFinishListener listener) {
        final boolean ok = loaded[0];
        loaded[0] = false;
        if (listener == null) return;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (ok) listener.onAdfurikunWallAdClose();
            else listener.onAdfurikunWallAdError(AdfurikunMovieError.NO_FILL);
        });
    }

    public static void adfurikunWallAdFinalizeAll() {
        loaded = new boolean[1];
    }
}
