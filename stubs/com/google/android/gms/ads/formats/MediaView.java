// Stand-in for the Google Mobile Ads SDK (ad service, not rebuilt here): view that shows a native ad's media.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.widget.FrameLayout;

import com.google.android.gms.ads.MediaContent;

public class MediaView extends FrameLayout {
    private MediaContent mediaContent;

    public MediaView(Context context) {
        super(context);
    }

    /**
     * Only stores the content; nothing is drawn here.
     */
    public void setMediaContent(MediaContent mediaContent) {
        this.mediaContent = mediaContent;
    }
}
