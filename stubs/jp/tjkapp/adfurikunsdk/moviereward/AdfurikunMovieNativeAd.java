// Stand-in for the Adfurikun SDK (ad service, not rebuilt here): native video panel.
package jp.tjkapp.adfurikunsdk.moviereward;

public class AdfurikunMovieNativeAd {
    public void remove() {}

    public void onResume() {}

    public void onPause() {}
}
