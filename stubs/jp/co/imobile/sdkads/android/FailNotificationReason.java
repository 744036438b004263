// Stand-in for the i-mobile SDK (ad service, not rebuilt here): why an ad failed.
package jp.co.imobile.sdkads.android;

public enum FailNotificationReason {
    NO_FILL
}
