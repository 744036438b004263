package jp.selvevik.globalClass;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

import com.facebook.ads.AudienceNetworkAds;

import jp.maru.mrd.IconLoader;
import jp.tjkapp.adfurikunsdk.moviereward.AdfurikunMovieReward;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdIconTest extends AdBase {
    FrameLayout last() {
        return (FrameLayout) g.fLayout.getChildAt(g.fLayout.getChildCount() - 1);
    }

    @Test
    public void ownIconShowsItsImageAndOpensItsUrlWhenTapped() {
        assertTrue(ad.native_makeOwnAdImage("own", png(8, 8)));
        assertTrue(ad.native_setAdIcon(100, 200, 40, 30, 3, "iconOWN;own;http://own;msg"));
        idle();
        FrameLayout box = last();
        assertEquals(160, box.getX(), 0);
        assertEquals(370, box.getY(), 0);
        Bitmap shown = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        box.getChildAt(0).draw(new Canvas(shown));
        assertEquals(Color.RED, shown.getPixel(20, 20));
        tap(box, 40, 30);
        idle();
        assertEquals(asList("http://own"), calls);
    }

    @Test
    public void thirdPartyIconsReportATapAndPassItOnWhileBadTypesAreRefused() {
        assertFalse(ad.native_setAdIcon(100, 200, 40, 40, 5, "iconAST")); // undecided age: own ads only
        ad.setAge(1);
        assertFalse(ad.native_setAdIcon(100, 200, 40, 40, 5, "iconXYZ"));
        assertFalse(ad.native_setAdIcon(100, 200, 40, 40, 5, "iconOWN;none;u;m"));
        int n = g.fLayout.getChildCount();
        assertTrue(ad.native_setAdIcon(100, 200, 40, 40, 5, "iconAST"));
        assertTrue(ad.native_setAdIcon(300, 200, 40, 40, 5, "iconAST"));
        assertEquals(n + 1, g.fLayout.getChildCount());
        FrameLayout box = last();
        assertEquals(160, box.getX(), 0);
        IconLoader.fillNext = true;
        ad.showAdIcon(0);
        idle();
        box.getChildAt(0).setOnTouchListener((v, e) -> !calls.add("below"));
        tap(box, 40, 40);
        assertEquals(asList("ad[action, label][[a]globalClass, iconAST_5]", "below"), calls);
    }

    @Test
    public void premiumGroupsShowHideAndDeleteApartAndADeletedSlotIsReused() {
        ad.setAge(1);
        ad.native_setAdIcon(100, 200, 40, 40, 5, "iconAST");
        FrameLayout low = last();
        ad.native_setAdIcon(100, 200, 40, 40, 15, "iconADFURI");
        FrameLayout high = last();
        ad.hideAdIcon(1);
        assertEquals(View.VISIBLE, low.getVisibility());
        assertEquals(View.INVISIBLE, high.getVisibility());
        ad.showAdIcon(1);
        ad.hideAdIcon(0);
        assertEquals(View.INVISIBLE, low.getVisibility());
        assertEquals(View.VISIBLE, high.getVisibility());
        ad.native_deleteAdIcon(0);
        assertNull(low.getParent());
        assertSame(g.fLayout, high.getParent());
        ad.native_setAdIcon(100, 200, 40, 40, 5, "iconAST");
        assertSame(low, last());
    }

    @Test
    public void enginePanelsArePlacedTakeTheirGuardOnceTheAdIsInAndGoOnDelete() {
        ad.ADFURI_PANEL_ID = "a";
        ad.FACEBOOK_PANEL_ID = "f";
        ad.setAdPanelTouchEnable(1, false);
        names = new String[]{"panelADFURI"};
        AdfurikunMovieReward.fillNext = AudienceNetworkAds.fillNext = true;
        ad.setAdPanel(1, 100, 200, 60, 40);
        FrameLayout adfuri = last();
        names = new String[]{"panelFACEBOOK"};
        ad.setAdPanel(2, 300, 100, 60, 40);
        ad.setAdPanel(2, 10, 10, 60, 40);
        FrameLayout fb = last();
        assertEquals(140, adfuri.getX(), 0);
        assertEquals(360, adfuri.getY(), 0);
        assertEquals(540, fb.getX(), 0);
        assertEquals(121, fb.getLayoutParams().width);
        idle();
        assertEquals(2, adfuri.getChildCount());
        ad.setAdPanelTouchEnable(2, false);
        assertEquals(2, fb.getChildCount());
        idle();
        tap(adfuri, 10, 20);
        assertEquals(asList("touch75.0,190.0", "touch75.0,190.0"), calls);
        int n = g.fLayout.getChildCount();
        names = new String[]{"panelXYZ"};
        ad.setAdPanel(3, 100, 200, 60, 40);
        ad.deleteAdPanel(1);
        assertNull(adfuri.getParent());
        assertFalse(ad.panelAdMap.containsKey(1));
        assertEquals(n - 1, g.fLayout.getChildCount());
    }
}
