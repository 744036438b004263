// Stand-in for the Google Mobile Ads SDK (ad service, not rebuilt here): video controller of a native ad; no video plays, so no callback fires.
package com.google.android.gms.ads;

public class VideoController {
    private VideoLifecycleCallbacks callbacks;

    public void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    public abstract static class VideoLifecycleCallbacks {
        public void onVideoStart() {}
        public void onVideoPlay() {}
        public void onVideoPause() {}
        public void onVideoEnd() {}
        public void onVideoMute(boolean muted) {}
    }
}
