// Stand-in for the Facebook Audience Network SDK (ad service, not rebuilt here): native ad events.
package com.facebook.ads;

public interface NativeAdListener extends AdListener {
    void onMediaDownloaded(Ad ad);
}
