// Stand-in for the Facebook Audience Network SDK (ad service, not rebuilt here): the native ad template;
// the view it renders shows nothing.
package com.facebook.ads;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class NativeAdView {
    public static View render(Context context, NativeAd nativeAd) {
        return new FrameLayout(context);
    }
}
