// Stand-in for the Google Mobile Ads SDK (ad service, not rebuilt here): the AdMob adapter class, used only as a key for network extras.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}
