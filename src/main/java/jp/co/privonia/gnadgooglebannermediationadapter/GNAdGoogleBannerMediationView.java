package jp.co.privonia.gnadgooglebannermediationadapter;

import android.content.Context;

import jp.co.privonia.gnadsdk.banner.GNAdSize;
import jp.co.privonia.gnadsdk.banner.GNAdView;
import jp.co.privonia.gnadsdk.banner.GNTouchType;

/**
 * The GNAdView that GNAdGoogleBannerMediationAdapter shows for a Google mediation request.
 */
public class GNAdGoogleBannerMediationView extends GNAdView {
    public GNAdGoogleBannerMediationView(Context context, GNAdSize size, GNTouchType touchType) {
        super(context, size, touchType);
    }
}
