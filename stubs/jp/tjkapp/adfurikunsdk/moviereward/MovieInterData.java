// Stand-in for the Adfurikun SDK (ad service, not rebuilt here): details of a played interstitial video.
package jp.tjkapp.adfurikunsdk.moviereward;

public class MovieInterData {
}
