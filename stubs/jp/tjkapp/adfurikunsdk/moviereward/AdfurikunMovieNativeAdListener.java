// Stand-in for the Adfurikun SDK (ad service, not rebuilt here): native video panel load events.
package jp.tjkapp.adfurikunsdk.moviereward;

public interface AdfurikunMovieNativeAdListener {
    void onNativeMovieAdViewLoadFinish(String appId);

    void onNativeMovieAdViewLoadError(AdfurikunMovieError error, String appId);
}
