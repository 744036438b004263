// Stand-in for the i-mobile SDK (ad service, not rebuilt here).
package jp.co.imobile.sdkads.android;

public interface ImobileSdkAdListener {
    void onAdReadyCompleted();

    void onAdShowCompleted();

    void onAdCliclkCompleted();

    void onAdCloseCompleted();

    void onFailed(FailNotificationReason reason);
}
