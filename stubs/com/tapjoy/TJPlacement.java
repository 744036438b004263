// Stand-in for the Tapjoy SDK (ad service, not rebuilt here): placement. requestContent fails with code 0
// (no fill; callers don't retry) unless Tapjoy.fillNext; showContent posts onContentShow, onContentDismiss.
package com.tapjoy;

import android.os.Handler;
import android.os.Looper;

public class TJPlacement {
    private final TJPlacementListener listener;
    private boolean ready;

    TJPlacement(TJPlacementListener listener) {
        this.listener = listener;
    }

    public void requestContent() {
        final boolean fill = Tapjoy.fillNext;
        Tapjoy.fillNext = false;
        new Handler(Looper.getMainLooper()).post(() -> {
            ready = fill;
            if (listener == null) return;
            if (fill) {
                listener.onRequestSuccess(this);
                listener.onContentReady(this);
            } else {
                listener.onRequestFailure(this, new TJError(0, "no fill"));
            }
        });
    }

    /**
     * Same flag as isContentReady here, while in the SDK content can be available before it is
     * ready to show.
     */
    public boolean isContentAvailable() {
        return ready;
    }

    public boolean isContentReady() {
        return ready;
    }

    public void showContent() {
        if (!ready) return;
        ready = false;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) return;
            listener.onContentShow(this);
            listener.onContentDismiss(this);
        });
    }
}
