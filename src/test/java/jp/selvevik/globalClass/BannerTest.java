/*
 * Builds Banner objects directly on the game's layout and checks the view tree each maker leaves:
 * the full-screen layer the Banner adds, then a frame, a container and the SDK's own view.
 * Position calls map engine coordinates to screen pixels, and the touch guard forwards taps. A
 * maker that fails or has no key calls restart, which these tests record instead of running.
 */
package jp.selvevik.globalClass;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.applovin.adview.AppLovinAdView;
import com.applovin.sdk.AppLovinSdk;
import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.util.Collections;

import jp.co.imobile.sdkads.android.ImobileSdkAd;
import jp.co.privonia.gnadsdk.banner.GNAdView;
import jp.tjkapp.adfurikunsdk.AdfurikunLayout;
import net.nend.android.NendAdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BannerTest extends AdBase {
    FrameLayout base;

    /**
     * restart is overridden to log restartN, so failures show up in calls. The layer the Banner
     * constructor added is the last child of fLayout and becomes base.
     */
    Banner banner(int no, int h, int id) {
        Banner b = new Banner(g, no, h, id) {
            @Override void restart(int n) { calls.add("restart" + n); }
        };
        base = (FrameLayout) g.fLayout.getChildAt(g.fLayout.getChildCount() - 1);
        return b;
    }

    /**
     * Walks from the layer through the frame and the container down to the SDK view the last maker
     * built.
     */
    View vendor() {
        return ((ViewGroup) ((ViewGroup) base.getChildAt(0)).getChildAt(0)).getChildAt(0);
    }

    @Test
    public void bannerLayerCoversTheScreenAndAdMobIsBuiltInTheFrameAtBottomCentre() throws Exception {
        int n = g.fLayout.getChildCount();
        ad.native_banner_add(0, 50, -1);
        assertEquals(n + 1, g.fLayout.getChildCount());
        Banner b = banner(1, 50, -1);
        assertEquals(640, base.getLayoutParams().width);
        assertEquals(960, base.getLayoutParams().height);
        MobileAds.fillNext = true;
        call(b, "adMobMake");
        idle();
        // Worked: a 50 high banner gets a 640 by 100 frame at the bottom centre, so y = 960 − 100
        // = 860.
        b.makeViewPosition();
        View frame = base.getChildAt(0);
        assertEquals(640, frame.getWidth());
        assertEquals(100, frame.getHeight());
        assertEquals(0, frame.getX(), 0);
        assertEquals(860, frame.getY(), 0);
        assertSame(AdView.class, vendor().getClass());
        assertTrue(calls.isEmpty());
        // Engine coordinates are doubled and the frame is centred on them: x = 2·100 − 640/2 =
        // −120 and y = 2·200 − 100/2 = 350. The scale is applied to the frame view.
        b.makeViewPosition(100, 200, 0.5f);
        assertEquals(-120, frame.getX(), 0);
        assertEquals(350, frame.getY(), 0);
        assertEquals(0.5f, frame.getScaleX(), 0);
    }

    @Test
    public void adMobRotatesUnitIdsPerSizeUnlessOneIsGiven() throws Exception {
        ad.ADMOB_DEV_ID = "dev";
        ad.ADMOB_BANNER_ID = "a_b_c";
        int[][] banners = {{50, -1}, {50, -1}, {250, -1}, {50, 0}};
        // Worked: each size keeps its own turn through a_b_c. The two 50 high banners get a and
        // then b, the first 250 high banner gets a, and a given id 0 picks a directly.
        String[] ids = {"dev/a", "dev/b", "dev/a", "dev/a"};
        for (int i = 0; i < 4; i++) {
            call(banner(i, banners[i][0], banners[i][1]), "adMobMake");
            assertEquals(ids[i], ((AdView) vendor()).getAdUnitId());
        }
    }

    @Test
    public void eachMakerBuildsItsViewInTheFrameAndPauseReleasesIt() throws Exception {
        ad.NEND_BANNER_KEY = "k";
        ad.IMOBILE_BANNER_ID = "m";
        ad.ADFURI_BANNER_ID = "f";
        ad.FACEBOOK_BANNER_ID = "b";
        ad.ADGENE_BANNER_ID = "1";
        ad.native_makeOwnAdImage("own", png(8, 8));
        Banner b = banner(2, 50, -1);
        MobileAds.fillNext = AppLovinSdk.fillNext = NendAdView.fillNext = ImobileSdkAd.fillNext = true;
        AudienceNetworkAds.fillNext = GNAdView.fillNext = true;
        String[] makers = {"adMobMake", "applovinMake", "nendMake", "iMobileMake", "adfuriMake", "facebookMake", "adGeneMake", "ownAdMake"};
        Class<?>[] kinds = {AdView.class, AppLovinAdView.class, NendAdView.class, FrameLayout.class,
                AdfurikunLayout.class, com.facebook.ads.AdView.class, GNAdView.class, TouchImageView.class};
        for (int i = 0; i < 8; i++) {
            call(b, makers[i], i == 7 ? new Object[]{"own", "http://own", "m"} : new Object[0]);
            idle();
            assertSame(kinds[i], vendor().getClass());
            // The iMobile, Facebook and AdGene views wrap their content; the others span the 640
            // wide frame.
            assertEquals(i == 3 || i == 5 || i == 6 ? ViewGroup.LayoutParams.WRAP_CONTENT : 640, vendor().getLayoutParams().width);
            b.pause();
            // pause removes the frame, leaving the layer empty for the next maker.
            assertEquals(0, base.getChildCount());
        }
        assertTrue(calls.isEmpty());
    }

    @Test
    public void makersCallRestartWhenTheirKeyIsMissingOrTheyFail() throws Exception {
        Banner b = banner(3, 250, -1);
        String[] makers = {"adMobMake", "applovinMake", "nendMake", "iMobileMake", "adfuriMake", "facebookMake",
                "adGeneMake", "nendMake", "iMobileMake", "facebookMake", "adGeneMake"};
        for (int i = 0; i < makers.length; i++) {
            // Worked: the first seven makers lack a key. Next, nend (a 250 high banner uses the
            // rect key), iMobile, Facebook and AdGene get a key but no fill. Last, the own ad
            // names an unknown image. That makes 7 + 4 + 1 = 12 restarts.
            if (i == 7) {
                ad.NEND_RECT_KEY = "k";
                ad.IMOBILE_BANNER_ID = "m";
                ad.FACEBOOK_BANNER_ID = "b";
                ad.ADGENE_BANNER_ID = "1";
            }
            call(b, makers[i]);
            idle();
            b.pause();
        }
        call(b, "ownAdMake", "none", "u", "m");
        assertEquals(Collections.nCopies(12, "restart3"), calls);
    }

    @Test
    public void touchGuardPassesTouchesToTheGameAndReportsTheClick() throws Exception {
        Banner b = banner(4, 50, -1);
        AppLovinSdk.fillNext = true;
        call(b, "applovinMake");
        idle();
        b.makeViewPosition();
        b.setTouchEnable(true);
        // A second enable adds no second guard, so the frame holds only the container and one
        // guard.
        b.setTouchEnable(true);
        ViewGroup frame = (ViewGroup) base.getChildAt(0);
        assertEquals(2, frame.getChildCount());
        idle();
        tap(frame, 10, 20);
        idle();
        // The tap at (10, 20) in a frame at (0, 860) is (10, 880) on screen, which is halved to
        // (5, 440) for the engine. It is reported as two touches and then as a click on banner 4.
        assertEquals(asList("touch5.0,440.0", "touch5.0,440.0", "click4"), calls);
        b.setTouchEnable(false);
        assertEquals(1, frame.getChildCount());
    }

    @Test
    public void hideAlphaAndFrontActOnTheBanner() throws Exception {
        Banner b = banner(5, 250, -1);
        // Hiding before the maker runs still leaves the newly built frame invisible.
        b.setHide(true);
        AppLovinSdk.fillNext = true;
        call(b, "applovinMake");
        View frame = base.getChildAt(0);
        assertEquals(View.INVISIBLE, frame.getVisibility());
        b.setHide(false);
        assertEquals(View.VISIBLE, frame.getVisibility());
        b.setAlpha(0.5f);
        assertEquals(0.5f, base.getAlpha(), 0);
        g.fLayout.addView(new View(g.activity));
        // setBannerToFront puts the layer back on top after another view was added.
        b.setBannerToFront();
        assertSame(base, g.fLayout.getChildAt(g.fLayout.getChildCount() - 1));
    }
}
