// Stand-in for the Adfurikun SDK (ad service, not rebuilt here).
package jp.tjkapp.adfurikunsdk;

public interface OnAdfurikunWallAdFinishListener {
    void onAdfurikunWallAdClose();

    void onAdfurikunWallAdError(int errorCode);
}
