/*
 * Drives the ad controller's full-screen formats through engine calls and checks what reaches the
 * engine in calls and which SDK flags a load used up. Each test sets unit ids on ad and calls
 * native_initAd. It then advances the countdown with tick and runs posted UI work with idle. A
 * fillNext flag set true lets one load succeed and is cleared when taken, so a flag still true
 * afterwards means no load happened. The age given to setAge decides whether the engine list in
 * names is walked or the AdMob path is taken.
 */
package jp.selvevik.globalClass;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.applovin.sdk.AppLovinSdk;
import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.MobileAds;

import jp.co.imobile.sdkads.android.ImobileSdkAd;
import jp.tjkapp.adfurikunsdk.moviereward.AdfurikunMovieReward;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdShowTest extends AdBase {
    @Test
    public void filledInterstitialCallsStartAndEndFromTheAdAndAnUnfilledOneAtOnce() {
        ad.ADMOB_INTERS_ID = "i1";
        ad.native_initAd();
        MobileAds.fillNext = true;
        // The first load comes on the 30th counted tick, so after 600 ticks the interstitial is
        // loaded.
        tick(600);
        ad.showIntersAd(0, 11, 12);
        // A loaded ad reports its start and end callbacks from the ad itself on the UI thread, so
        // nothing arrives before idle.
        assertTrue(calls.isEmpty());
        idle();
        ad.showIntersAd(0, 13, 14); // no longer loaded: both at once
        ad.showIntersAd(0, 15, 16); // not ready before the UI thread: both at once too
        assertEquals(asList("cb11", "cb12", "cb13", "cb14", "cb15", "cb16"), calls);
    }

    @Test
    public void cutinWalksTheEngineListSkippingUnreadyAdsAndTakesAdMobWhileTheAgeIsUndecided() {
        ad.IMOBILE_CUT_ID = "c";
        ad.FACEBOOK_INTERS_ID = "f";
        ad.native_initAd();
        names = new String[]{"cutIMOBILE"};
        ImobileSdkAd.fillNext = AppLovinSdk.fillNext = true;
        assertTrue(ad.showCutinAd());
        // With the age undecided the list is ignored, and the i-mobile flag stays unused.
        assertTrue(ImobileSdkAd.fillNext); // AdMob (here its AppLovin fallback) instead
        assertFalse(AppLovinSdk.fillNext);
        // Once an age is set, names is walked in order. ADFURI has no unit id and is skipped, and
        // FACEBOOK shows. After idle both the FACEBOOK and IMOBILE flags have been taken by loads.
        ad.setAge(1);
        names = new String[]{"cutADFURI", "cutFACEBOOK", "cutIMOBILE"};
        AudienceNetworkAds.fillNext = true;
        assertTrue(ad.showCutinAd());
        idle();
        assertFalse(ImobileSdkAd.fillNext || AudienceNetworkAds.fillNext);
        ImobileSdkAd.fillNext = true;
        ad.showCutinAd();
        assertTrue(ImobileSdkAd.fillNext); // the loaded FACEBOOK ad came first
        // An empty list finds nothing to show, so showCutinAd reports false.
        names = new String[0];
        assertFalse(ad.showCutinAd());
    }

    @Test
    public void wallAdClosesIntoTheEngineOnceTheAgeIsSetAndAdMobFailureLoadsAppLovin() {
        ad.ADFURI_WALL_ID = "w";
        ad.ADMOB_INTERS_ID = "i1";
        AdfurikunMovieReward.fillNext = AppLovinSdk.fillNext = true;
        ad.native_initAd();
        idle();
        // No AdMob fill was set, so the interstitial load fails, and that failure loads AppLovin
        // and takes its flag.
        assertFalse(AppLovinSdk.fillNext);
        AppLovinSdk.fillNext = true;
        ad.showWallAd("wallADFURI");
        idle();
        assertFalse(AppLovinSdk.fillNext); // age undecided: the AdMob path showed AppLovin and reloaded
        ad.setAge(1);
        // With an age set, the wall opens the ADFURI ad, and its close reaches the engine as the
        // single wall call.
        ad.showWallAd("wallADFURI");
        idle();
        assertEquals(asList("wall"), calls);
    }

    @Test
    public void adMobCutinAsksForTheFirstUnitOfTheList() throws Exception {
        ad.ADMOB_DEV_ID = "dev";
        ad.ADMOB_INTERS_ID = "5001_5002";
        ad.native_initAd();
        // Reads the private admobInterstitial field by reflection. The id list is split on
        // underscores and only its first unit is requested, prefixed with the device id and a
        // slash, so 5001_5002 gives dev/5001.
        Object cutin = field(AdController.class, ad, "admobInterstitial");
        assertEquals("dev/5001", field(cutin.getClass(), cutin, "adUnitId"));
    }

    @Test
    public void rewardedVideoReportsStartRewardAndCloseAndReloads() {
        ad.ADMOB_REWARD_ID = "r1";
        ad.native_initAd();
        MobileAds.fillNext = true;
        // Setting fillNext a second time lets the reload after closing succeed, which is why the
        // ad can be shown again at the end.
        tick(30);
        MobileAds.fillNext = true;
        ad.showRewardAd(0);
        idle();
        assertEquals(asList("start", "reward", "close"), calls);
        assertTrue(ad.isCanShowRewardAd(0));
    }

    @Test
    public void rewardedFailuresRetryNextTickUntilFiveInARowThenWait300() {
        ad.ADMOB_REWARD_ID = "r1";
        ad.native_initAd();
        // Worked: attempts fail on ticks 30 to 34, five in a row, so the next one waits 300 ticks.
        // A fill set now stays unused through 299 ticks and is taken on the 300th.
        tick(34);
        MobileAds.fillNext = true;
        tick(299);
        assertTrue(MobileAds.fillNext);
        tick(1);
        assertTrue(ad.isCanShowRewardAd(0));
    }

    @Test
    public void rectVideoAdIsLaidOutInTheFixedFrameAndDeleteHidesItAndRearmsAt150() {
        ad.ADMOB_RECT_VIDEO_ID = "n1";
        ad.native_initAd();
        ad.setRectVideoAdFixImg(png(640, 360), 10, 20, 300, 160);
        MobileAds.fillNext = true;
        tick(300);
        ad.showRectVideoAd(0, 160, 240, 1);
        // Worked: a 640 by 360 image gives a 320 by 180 frame centred on (160, 240), so x = 160 −
        // 160 = 0 and y = 240 − 90 = 150. The child keeps the rect it was given, and a 320 by 180
        // image halves the width to 160.
        FrameLayout frame = ad.rectVideoAdFixImg;
        assertSame(g.fLayout, frame.getParent());
        assertEquals(0, frame.getX(), 0);
        assertEquals(150, frame.getY(), 0);
        assertEquals(320, frame.getLayoutParams().width);
        assertEquals(180, frame.getLayoutParams().height);
        View v = frame.getChildAt(0);
        assertEquals(10, v.getX(), 0);
        assertEquals(20, v.getY(), 0);
        assertEquals(300, v.getLayoutParams().width);
        ad.setRectVideoAdFixImg(png(320, 180), 10, 20, 300, 160);
        ad.showRectVideoAd(0, 160, 240, 1);
        assertEquals(160, frame.getLayoutParams().width);
        ad.deleteRectVideoAd();
        assertEquals(View.INVISIBLE, frame.getVisibility());
        // Deleting rearms the countdown at 150 ticks: the fill stays unused through 149 and is
        // taken on the 150th.
        MobileAds.fillNext = true;
        tick(149);
        assertTrue(MobileAds.fillNext);
        tick(1);
        assertFalse(MobileAds.fillNext);
    }

    /**
     * Sends a back key press with no KeyEvent to the game, then runs the posted UI work so that
     * its alert or exit ad takes effect.
     */
    void back() {
        g.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        idle();
    }

    @Test
    public void backShowsTheExitAdOnlyWhenNamedAgedAndLoadedAndItsCustomCloseEnds() {
        ad.ADFURI_INTERS_ID = "a";
        AdfurikunMovieReward.fillNext = true;
        ad.native_initAd();
        idle();
        names = new String[]{"endADFURI"};
        // With the age still undecided, back shows the alert instead of the exit ad.
        back();
        ad.setAge(1);
        names = new String[]{"endOTHER"};
        // With an age set but a list naming another engine, back still falls back to the alert.
        back();
        names = new String[]{"endADFURI"};
        back();
        assertEquals(asList("alert", "alert", "end"), calls);
        assertTrue(g.activity.isFinishing());
        // The ADFURI flag was used up and no new exit ad has loaded, so the next back shows the
        // alert again.
        back();
        assertEquals("alert", calls.get(3));
    }
}
