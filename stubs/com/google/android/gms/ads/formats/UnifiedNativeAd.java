// Stand-in for the Google Mobile Ads SDK (ad service, not rebuilt here): a loaded native ad (built by AdLoader; it has no images).
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.ads.ResponseInfo;

import java.util.Collections;
import java.util.List;

public class UnifiedNativeAd {
    private final String headline;
    private final MediaContent mediaContent;
    private final ResponseInfo responseInfo;

    /**
     * Public here, while the SDK creates native ads only through its loader.
     */
    public UnifiedNativeAd(String headline, MediaContent mediaContent, ResponseInfo responseInfo) {
        this.headline = headline;
        this.mediaContent = mediaContent;
        this.responseInfo = responseInfo;
    }

    public String getHeadline() {
        return headline;
    }

    public MediaContent getMediaContent() {
        return mediaContent;
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    public List<Image> getImages() {
        return Collections.emptyList();
    }

    /**
     * Does nothing here, while the SDK's destroy releases the ad's resources.
     */
    public void destroy() {}

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }

    public abstract static class Image {
        public abstract Drawable getDrawable();
        public abstract Uri getUri();
    }
}
