// Stand-in for the Google Mobile Ads SDK (ad service, not rebuilt here): status passed when initialization completes.
package com.google.android.gms.ads.initialization;

/**
 * No adapter status map here, unlike the SDK.
 */
public class InitializationStatus {
}
