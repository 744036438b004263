// Stand-in for the Google Mobile Ads SDK (ad service, not rebuilt here): media of a native ad (no video, no main image).
package com.google.android.gms.ads;

import android.graphics.drawable.Drawable;

public class MediaContent {
    private final float aspectRatio;
    private final VideoController videoController = new VideoController();

    public MediaContent(float aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    public float getAspectRatio() {
        return aspectRatio;
    }

    public Drawable getMainImage() {
        return null;
    }

    public float getDuration() {
        return 0f;
    }

    public boolean hasVideoContent() {
        return false;
    }

    public VideoController getVideoController() {
        return videoController;
    }
}
