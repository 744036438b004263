// Stand-in for the Pangle SDK (ad service, not rebuilt here). coppa and gdpr keep the last values
// given to the setters, for tests to read; -1 before any.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public final class TTAdSdk {
    public static int coppa = -1;
    public static int gdpr = -1;

    private TTAdSdk() {}

    /**
     * Empty here, unlike the Pangle SDK, which initializes from this call.
     */
    public static void init(Context context, TTAdConfig config) {}

    public static void setCoppa(int value) {
        coppa = value;
    }

    public static void setGdpr(int value) {
        gdpr = value;
    }
}
