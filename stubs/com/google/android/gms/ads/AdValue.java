// Stand-in for the Google Mobile Ads SDK (ad service, not rebuilt here): value reported with a paid event (never reported here).
package com.google.android.gms.ads;

/**
 * Has no getters here, unlike the SDK's AdValue.
 */
public class AdValue {
    private AdValue() {}
}
