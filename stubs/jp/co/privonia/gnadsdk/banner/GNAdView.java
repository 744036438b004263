// Stand-in for the Gene ad SDK (ad service, not rebuilt here): banner view. Test hook fillNext: when true, the next
// startAdLoop fills (onReceiveAd) and the flag is reset; otherwise onFaildToReceiveAd. One load per start, posted on the main looper.
package jp.co.privonia.gnadsdk.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class GNAdView extends FrameLayout {
    public static boolean fillNext;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private String appId;
    private GNAdEventListener listener;
    private Runnable pendingLoad;

    /**
     * The size and touch type are ignored here.
     */
    public GNAdView(Context context, GNAdSize size, GNTouchType touchType) {
        super(context);
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setListener(GNAdEventListener listener) {
        this.listener = listener;
    }

    public void startAdLoop() {
        stopAdLoop();
        final boolean fill = fillNext;
        fillNext = false;
        pendingLoad = new Runnable() {
            @Override
            public void run() {
                pendingLoad = null;
                if (listener == null) return;
                if (fill) {
                    listener.onReceiveAd(GNAdView.this);
                } else {
                    listener.onFaildToReceiveAd(GNAdView.this);
                }
            }
        };
        handler.post(pendingLoad);
    }

    /** Cancels a load that has not been delivered yet. */
    public void stopAdLoop() {
        if (pendingLoad != null) {
            handler.removeCallbacks(pendingLoad);
            pendingLoad = null;
        }
    }

    public void clearAdView() {
        stopAdLoop();
        removeAllViews();
    }
}
