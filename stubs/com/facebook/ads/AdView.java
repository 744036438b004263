// Stand-in for the Facebook Audience Network SDK (ad service, not rebuilt here): banner view.
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    public AdView(Context context) {
        super(context);
    }

    public void destroy() {}
}
