// Stand-in for the nend SDK (ad service, not rebuilt here): banner view; loadAd posts onReceiveAd only if
// fillNext (one-shot), else onFailedToReceiveAd with getNendError() == NO_FILL.
package net.nend.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.RelativeLayout;

public class NendAdView extends RelativeLayout {
    public static boolean fillNext;

    public enum NendError {
        NO_FILL("no ad to show (no fill)");

        private final String message;

        NendError(String message) {
            this.message = message;
        }

        public String getMessage() {
            return message;
        }
    }

    private NendAdListener listener;
    private NendError error;

    /**
     * spotId and apiKey are ignored in this stub, unlike nend, which uses them to pick the ad spot
     * it requests.
     */
    public NendAdView(Context context, int spotId, String apiKey) {
        super(context);
    }

    public void setListener(NendAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        final boolean fill = fillNext;
        fillNext = false;
        new Handler(Looper.getMainLooper()).post(() -> {
            error = fill ? null : NendError.NO_FILL;
            if (listener == null) return;
            if (fill) listener.onReceiveAd(this);
            else listener.onFailedToReceiveAd(this);
        });
    }

    public NendError getNendError() {
        return error;
    }
}
