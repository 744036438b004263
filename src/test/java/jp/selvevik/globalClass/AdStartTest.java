/*
 * Checks how the ad controller starts up. The tests cover which SDKs native_initAd registers and
 * how age and GDPR state reach SDK settings and AdMob requests. They also cover how the load
 * countdown obeys gdpr and use, and how offer-wall points reach the engine.
 */
package jp.selvevik.globalClass;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.MobileAds;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.tapjoy.Tapjoy;

import jp.maru.mrd.IconLoader;
import jp.tjkapp.adfurikunsdk.moviereward.AdfurikunMovieReward;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdStartTest extends AdBase {
    @Test
    public void initRegistersOnlyTheSetNetworksOnceAndBringsTheLifeCycleUp() {
        ad.setAge(1);
        ad.native_setAdIcon(50, 50, 40, 40, 1, "iconAST");
        ad.TAPJOY_ID = "t";
        MobileAds.fillNext = AdfurikunMovieReward.fillNext = Tapjoy.connectNext = IconLoader.fillNext = true;
        ad.onResume();
        assertTrue(IconLoader.fillNext); // the life cycle waits for init
        ad.native_initAd();
        idle();
        assertFalse(Tapjoy.connectNext);
        assertFalse(IconLoader.fillNext);
        // No AdMob or ADFURI id was set, so those flags stay unused, while Tapjoy connected and
        // the icon loaded.
        assertTrue(MobileAds.fillNext && AdfurikunMovieReward.fillNext);
        ad.ADFURI_WALL_ID = "w";
        Tapjoy.connectNext = true;
        // A second init registers nothing, not even for the ADFURI wall id set after the first.
        ad.native_initAd();
        assertTrue(Tapjoy.connectNext && AdfurikunMovieReward.fillNext);
    }

    @Test
    public void ageSetsRatingAndCoppaWhileGdprSendsOnlyADecidedStateAndGatesPersonalisedAds() {
        String[] ratings = {"PG", "T", "MA"};
        for (int age = 0; age <= 2; age++) {
            ad.setAge(age);
            assertEquals(ratings[age], MobileAds.getRequestConfiguration().getMaxAdContentRating());
            // Worked: ages 0, 1 and 2 give ratings PG, T and MA; coppa is 1 for ages 0 and 1 and 0
            // for age 2.
            assertEquals(age == 2 ? 0 : 1, TTAdSdk.coppa);
        }
        ad.setGDPR();
        assertEquals(0, TTAdSdk.gdpr);
        // gdpr 0 is the undecided state: setGDPR sends nothing, so the SDK keeps 0, while -1 sends
        // 1.
        gdpr = 0;
        ad.setGDPR();
        assertEquals(0, TTAdSdk.gdpr);
        gdpr = -1;
        ad.setGDPR();
        assertEquals(1, TTAdSdk.gdpr);
        for (int state = -1; state <= 1; state++) {
            gdpr = state;
            String npa = ad.getGADRequest().getNetworkExtrasBundle(AdMobAdapter.class).getString("npa");
            // Only state 1 leaves out the npa extra; states 0 and -1 both ask AdMob for
            // non-personalised ads.
            assertEquals(state > 0 ? null : "1", npa);
        }
    }

    @Test
    public void countdownsStepOnceATickAndStandStillWhileUndecidedOrOff() {
        ad.ADMOB_REWARD_ID = "r1";
        ad.native_initAd();
        MobileAds.fillNext = true;
        gdpr = 0;
        // The countdown does not step while gdpr is undecided or use is false, so these 60 ticks
        // pass with the fill unused and the load still needs 30 counted ticks.
        tick(30);
        gdpr = 1;
        use = false;
        tick(30);
        use = true;
        tick(29);
        assertTrue(MobileAds.fillNext);
        tick(1);
        assertTrue(ad.isCanShowRewardAd(0));
    }

    @Test
    public void offerWallPointsReachTheEngineAndRakutenIsDroppedOutsideJapan() {
        ad.TAPJOY_ID = "t";
        ad.RAKUTEN_ID = "r";
        Tapjoy.connectNext = Tapjoy.fillNext = true;
        ad.native_initAd();
        idle();
        assertTrue(ad.isTapJoyAvailable());
        ad.showTapJoyWall();
        idle();
        ad.presentTapJoyPoint(5);
        idle();
        ad.useTapJoyPoint(3);
        ad.getTapJoyPoint();
        idle();
        // Showing the wall reports point0 and presenting 5 reports point5; using 3 and then
        // reading reports 5 − 3 = 2.
        assertEquals(asList("point0", "point5", "point2"), calls);
        // Outside Japan the RAKUTEN id is cleared to empty.
        assertEquals("", ad.RAKUTEN_ID);
    }
}
