// Stand-in for the Gene ad SDK (ad service, not rebuilt here): banner event listener.
package jp.co.privonia.gnadsdk.banner;

public interface GNAdEventListener {
    boolean onShouldStartInternalBrowserWithClick(String url);

    void onStartExternalBrowser(GNAdView view);

    void onStartInternalBrowser(GNAdView view);

    void onTerminateInternalBrowser(GNAdView view);

    void onReceiveAd(GNAdView view);

    void onFaildToReceiveAd(GNAdView view);
}
