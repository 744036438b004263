// Stand-in for the Adfurikun SDK (ad service, not rebuilt here): details of a played rewarded video.
package jp.tjkapp.adfurikunsdk.moviereward;

public class MovieRewardData {
    public String adnetworkName;
}
