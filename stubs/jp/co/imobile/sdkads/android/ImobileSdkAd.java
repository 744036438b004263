// Stand-in for the i-mobile SDK (ad service, not rebuilt here). showAd fills only if fillNext (one-shot),
// else onFailed(NO_FILL); filled: ready, show (and close for full-screen), posted on the main looper.
package jp.co.imobile.sdkads.android;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

public final class ImobileSdkAd {
    public static boolean fillNext;

    private static final Map<String, ImobileSdkAdListener> listeners = new HashMap<>();

    private ImobileSdkAd() {}

    /**
     * Registering a spot keeps nothing here, so showAd works for any spot ID that has a listener.
     */
    public static void registerSpotInline(Activity activity, String publisherId, String mediaId, String spotId) {}

    public static void registerSpotFullScreen(Activity activity, String publisherId, String mediaId, String spotId) {}

    public static void start(String spotId) {}

    public static void stop(String spotId) {}

    public static void startAll() {}

    public static void stopAll() {}

    public static void activityDestory() {
        listeners.clear();
    }

    public static void setImobileSdkAdListener(String spotId, ImobileSdkAdListener listener) {
        listeners.put(spotId, listener);
    }

    public static void showAd(Activity activity, String spotId) {
        deliver(spotId, true);
    }

    public static void showAd(Activity activity, String spotId, ViewGroup container) {
        // Nothing is added to the container here.
        deliver(spotId, false);
    }

    private static void deliver(String spotId, boolean fullScreen) {
        final boolean fill = fillNext;
        fillNext = false;
        final ImobileSdkAdListener listener = listeners.get(spotId);
        if (listener == null) return;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!fill) {
                listener.onFailed(FailNotificationReason.NO_FILL);
                return;
            }
            listener.onAdReadyCompleted();
            listener.onAdShowCompleted();
            if (fullScreen) listener.onAdCloseCompleted();
        });
    }
}
