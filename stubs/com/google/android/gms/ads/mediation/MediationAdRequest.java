// Stand-in for the Google Mobile Ads SDK (ad service, not rebuilt here): request handed to a mediation adapter.
package com.google.android.gms.ads.mediation;

public interface MediationAdRequest {
}
