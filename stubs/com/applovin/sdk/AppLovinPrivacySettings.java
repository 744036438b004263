// Stand-in for the AppLovin SDK (ad service, not rebuilt here): privacy settings (accepted, not kept).
package com.applovin.sdk;

import android.content.Context;

public final class AppLovinPrivacySettings {
    private AppLovinPrivacySettings() {}

    public static void setHasUserConsent(boolean consent, Context context) {}

    public static void setIsAgeRestrictedUser(boolean restricted, Context context) {}
}
