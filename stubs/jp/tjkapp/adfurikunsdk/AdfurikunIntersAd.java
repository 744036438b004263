// Stand-in for the Adfurikun SDK (ad service, not rebuilt here): interstitials by setting index; the settings
// of one app ID share one load, which fills only if AdfurikunMovieReward.fillNext; showIntersAd posts, if
// loaded, CustomClose for a setting with a custom button (the user leaves by it) or Close, else Error.
package jp.tjkapp.adfurikunsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.tjkapp.adfurikunsdk.moviereward.AdfurikunMovieError;
import jp.tjkapp.adfurikunsdk.moviereward.AdfurikunMovieReward;

public final class AdfurikunIntersAd {
    private static final List<boolean[]> loaded = new ArrayList<>();
    private static final List<String> customButtons = new ArrayList<>();
    private static final Map<String, boolean[]> loads = new HashMap<>();

    private AdfurikunIntersAd() {}

    public static void addIntersAdSetting(Activity activity, String appId, String name, int frequency, int max,
            String buttonText, String customButtonText) {
        boolean[] slot = loads.get(appId);
        if (slot == null) {
            final boolean fill = AdfurikunMovieReward.fillNext;
            AdfurikunMovieReward.fillNext = false;
            final boolean[] load = new boolean[1];
            if (fill) new Handler(Looper.getMainLooper()).post(() -> load[0] = true);
            loads.put(appId, slot = load);
        }
        loaded.add(slot);
        customButtons.add(customButtonText);
    }

    public static boolean isLoadFinished(int index) {
        return index >= 0 && index < loaded.size() && loaded.get(index)[0];
    }

    public static void showIntersAd(Activity activity, int index, OnAdfurikunIntersAdFinishListener listener) {
        final boolean ok = isLoadFinished(index);
        if (ok) loaded.get(index)[0] = false;
        if (listener == null) return;
        final boolean custom = ok && !customButtons.get(index).isEmpty();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (custom) listener.onAdfurikunIntersAdCustomClose(index);
            else if (ok) listener.onAdfurikunIntersAdClose(index);
            else listener.onAdfurikunIntersAdError(index, AdfurikunMovieError.NO_FILL);
        });
    }

    public static void adfurikunIntersAdFinalizeAll() {
        loaded.clear();
        customButtons.clear();
        loads.clear();
    }
}
