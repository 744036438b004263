// Stand-in for the Adfurikun SDK (ad service, not rebuilt here).
package jp.tjkapp.adfurikunsdk;

public interface OnAdfurikunIntersAdFinishListener {
    void onAdfurikunIntersAdClose(int index);

    void onAdfurikunIntersAdCustomClose(int index);

    void onAdfurikunIntersAdSkip(int index);

    void onAdfurikunIntersAdMaxEnd(int index);

    void onAdfurikunIntersAdError(int index, int errorCode);
}
