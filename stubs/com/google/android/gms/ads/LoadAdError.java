// Stand-in for the Google Mobile Ads SDK (ad service, not rebuilt here): error passed when an ad request fails.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(int code, String message) {
        super(code, message);
    }
}
