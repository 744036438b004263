/*
 * Bridges a banner ad SDK into Google Mobile Ads custom-event banner mediation. requestBannerAd
 * first checks the server parameter, whose first comma-separated field must parse as an integer
 * app ID. It then maps the requested AdSize to the closest standard banner size through
 * findBestSize and isSizeAppropriate. Finally it builds a GNAdGoogleBannerMediationView, forwards
 * that view's events to the CustomEventBannerListener and starts its ad loop. Any failed check
 * reports ERROR_CODE_INVALID_REQUEST and returns. The adView and logger fields are set by
 * requestBannerAd and later read by the event callbacks and by onDestroy.
 */
package jp.co.privonia.gnadgooglebannermediationadapter;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventBanner;
import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener;

import jp.co.privonia.gnadsdk.banner.GNAdEventListener;
import jp.co.privonia.gnadsdk.banner.GNAdSize;
import jp.co.privonia.gnadsdk.banner.GNAdView;
import jp.co.privonia.gnadsdk.banner.GNTouchType;
import jp.co.privonia.gnadsdk.common.GNAdLogger;

public class GNAdGoogleBannerMediationAdapter implements CustomEventBanner{
    private static final String SDK_LOG_TAG = "GNAdGoogleBannerMediationAdapter-8.0.1.0";

    private GNAdLogger logger;                        // Loggerクラスオブジェクト
    /**
     * Null until a request passes every check; onDestroy uses that to skip cleanup.
     */
    private GNAdGoogleBannerMediationView adView;    // GNAdViewを格納する変数

    /**
     * GADAdSizeからGNAdSizeに指定のサイズに最も近いサイズを返す。
     *
     * @param gadSize
     *   クライアントにより指定されたバナーのサイズ
     *
     * @return
     *   指定したいサイズに最適な大きさ
     */
    public AdSize findBestSize(AdSize gadSize) {
        // Candidates in scan order; on an equal fill ratio the earlier entry wins, because only a
        // strictly larger ratio replaces the best.
        final AdSize[] gadAdSizes = new AdSize[]{
                AdSize.BANNER, // 320x50
                AdSize.FULL_BANNER, // 468x60
                AdSize.LARGE_BANNER, // 320x100
                AdSize.LEADERBOARD, // 728x90
                AdSize.MEDIUM_RECTANGLE, // 300x250
                AdSize.WIDE_SKYSCRAPER, // 160x600
        };

        int gadWidth = gadSize.getWidth();
        int gadHeight = gadSize.getHeight();
        int gadArea = gadWidth * gadHeight;
        float maxFillRatio = 0;
        AdSize bestAdSize = null;
        // For a 350x60 request (area 21000), BANNER passes and scores 16000/21000 ≈ 0.76.
        // FULL_BANNER fails on width 468 > 437.5 and LARGE_BANNER fails on height 100 > 75, so
        // BANNER is returned. If no candidate passes, the result is null; a zero width or height
        // makes every candidate fail, so the division never sees a zero area.
        for (AdSize gadAdSize : gadAdSizes)
        {
            int adWidth = gadAdSize.getWidth();
            int adHeight = gadAdSize.getHeight();
            int adArea = adWidth * adHeight;

            if (!isSizeAppropriate(gadSize, adWidth, adHeight)) {
                continue;
            }
            float areaRate = adArea / (float)gadArea;
            if (areaRate > 1) {
                // Inverting a ratio above 1 puts oversized and undersized ads on one 0..1 scale,
                // so an ad 25% larger in area scores 0.8, the same as one 20% smaller.
                areaRate = 1 / areaRate;
            }

            if (areaRate > maxFillRatio) {
                maxFillRatio = areaRate;
                bestAdSize = gadAdSize;
            }
        }

        return bestAdSize;
    }

    /**
     * 広告のサイズが指定のサイズに近い(0.8倍以上1.25倍以下)かどうかを判定する。
     *
     * @param gadAdSize
     *   クライアントにより指定されたバナーのサイズ
     *
     * @param width
     *   広告の横幅のサイズ
     *
     * @param height
     *   広告の高さのサイズ
     *
     * @return
     *   横幅・高さとも指定のサイズの0.8倍以上1.25倍以下の場合はtrue。それ以外はfalse
     */
    public boolean isSizeAppropriate(AdSize gadAdSize, int width, int height) {
        int gadWidth = gadAdSize.getWidth();
        int gadHeight = gadAdSize.getHeight();

        // Bounds are inclusive and checked per dimension; for a 320x50 request the width must lie
        // in 256..400 and the height in 40..62.5.
        return (width <= gadWidth * 1.25f) && (width >= gadWidth * 0.8f)
                && (height <= gadHeight * 1.25f) && (height >= gadHeight * 0.8f);
    }

    /**
     * リソースの解放をする
     *
     */
    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.stopAdLoop();
            adView.clearAdView();
        }
    }

    @Override
    public void onPause() {
        // Do nothing.
    }

    @Override
    public void onResume() {
        // Do nothing.
    }

    /**
     * 広告をリクエストする
     *
     * @param context            リクエスト元のContext
     * @param listener           GoogleMobileAd用リスナー
     * @param serverParameter    ServerParamter(AppId格納)
     * @param size               GoogleMobileAd用広告サイズ
     * @param mediationAdRequest GoogleMobileAd用広告リクエスト
     * @param customEventExtra   GoogleMobileAd用追加エキストラ
     */
    @Override
    public void requestBannerAd(Context context,
                                final CustomEventBannerListener listener,
                                String serverParameter,
                                final AdSize size,
                                final MediationAdRequest mediationAdRequest,
                                final Bundle customEventExtra) {
        logger = GNAdLogger.getInstance();
        logger.setManifestMetaData(context);

        if((serverParameter == null) || (serverParameter.length() == 0)){
            logger.e(SDK_LOG_TAG,"requestBannerAd :  Mediation Parameter AppId is empty.");
            listener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
            return;

        }
        // Only the first field is used, so "123,xyz" yields "123". A value made only of commas
        // splits to an empty array and leaves appId empty, which then fails the number check.
        String[] parameter = serverParameter.split(",");
        String appId = "";
        if(parameter.length > 0){
            appId = parameter[0];
        }

        try {
            // The parse only validates the value; the string itself is passed on, and non-digits
            // or values outside int range are rejected.
            Integer.parseInt(appId);
        } catch (NumberFormatException e){
            logger.e(SDK_LOG_TAG, "requestBannerAd :  Mediation Parameter AppId is not number:" + appId);
            listener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
            return;
        }

        if(size != null) {
            logger.i(SDK_LOG_TAG, "requestBannerAd :  AdSize=" + size.toString() + " AppId=" + appId + " start.");
        }

        // Negative dimensions, as used by the library's special sizes, are rejected before size
        // matching.
        if (size.getWidth() < 0 || size.getHeight() < 0) {
            logger.e(SDK_LOG_TAG, "requestBannerAd :  Invalid GNAdSize.");
            listener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
            return;
        }

        AdSize bestSize = findBestSize(size);

        // Null means no standard size lies within 0.8 to 1.25 times the request in both
        // dimensions.
        if(bestSize == null){
            logger.e(SDK_LOG_TAG, "requestBannerAd :  Can not find best size for AdSize.");
            listener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
            return;
        }

        logger.i(SDK_LOG_TAG, "requestBannerAd : bestAdSize:" + bestSize.getWidth() + "x" + bestSize.getHeight());

        // The view uses the matched standard size, not the requested one, and replaces any view
        // from an earlier request.
        adView = new GNAdGoogleBannerMediationView(context, GNAdSize.fromValue(bestSize.getWidth(), bestSize.getHeight()), GNTouchType.TAP);
        adView.setAppId(appId);

        // リスナ－登録
        adView.setListener(new GNAdEventListener() {
            public boolean onShouldStartInternalBrowserWithClick(String url) {
                return false;
            }

            // GNAdViewのexternal browser起動イベントクリック時ハンドラ
            public void onStartExternalBrowser(GNAdView view) {
                // An external-browser click is reported as a click followed by leaving the
                // application.
                logger.i(SDK_LOG_TAG,"onStartExternalBrowser :  ExternalBrowser Startup for Ad clicked.");

                listener.onAdClicked();
                listener.onAdLeftApplication();
            }

            // GNAdViewのモーダル型ブラウザ表示イベントクリック時ハンドラ
            public void onStartInternalBrowser(GNAdView view) {
                // An internal browser counts as a click plus an opened overlay;
                // onTerminateInternalBrowser later reports it as closed.
                logger.i(SDK_LOG_TAG,"onStartInternalBrowser :  InternalBrowser Startup for Ad clicked.");

                listener.onAdClicked();
                listener.onAdOpened();
            }

            public void onTerminateInternalBrowser(GNAdView view) {
                logger.i(SDK_LOG_TAG,"onTerminateInternalBrowser :  InternalBrowser Terminate.");

                listener.onAdClosed();
            }


            // GNAdViewの広告受信判定
            public void onReceiveAd(GNAdView view) {
                // The loop is stopped before the view is handed to the listener as the loaded
                // banner.
                adView.stopAdLoop();
                logger.i(SDK_LOG_TAG,"onReceiveAd :  Received Ad.");
                listener.onAdLoaded(adView);
            }

            // GNAdViewの広告受信判定
            public void onFaildToReceiveAd(GNAdView view) {
                logger.i(SDK_LOG_TAG,"onFaildToReceiveAd :  Failed to receive Ad.");
                // Every receive failure maps to the same invalid-request code.
                listener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
            }

        });
        // The listener is set before this call, so it is already registered when loading begins.
        adView.startAdLoop();

    }
}
