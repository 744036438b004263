package jp.co.privonia.gnadgooglebannermediationadapter;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import jp.co.privonia.gnadsdk.banner.GNAdEventListener;
import jp.co.privonia.gnadsdk.banner.GNAdView;
import jp.selvevik.globalClass.Activity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GNAdGoogleBannerMediationAdapterTest {
    private final Context context = Robolectric.buildActivity(Activity.class).setup().get();
    private final GNAdGoogleBannerMediationAdapter adapter = new GNAdGoogleBannerMediationAdapter();
    private final List<String> events = new ArrayList<>();
    private View loaded;

    private final CustomEventBannerListener listener = new CustomEventBannerListener() {
        public void onAdLoaded(View view) { loaded = view; events.add("loaded"); }
        public void onAdFailedToLoad(int errorCode) { events.add("failed" + errorCode); }
        public void onAdClicked() { events.add("clicked"); }
        public void onAdOpened() { events.add("opened"); }
        public void onAdClosed() { events.add("closed"); }
        public void onAdLeftApplication() { events.add("left"); }
    };

    private void request(String appId, int w, int h) {
        adapter.requestBannerAd(context, listener, appId, new AdSize(w, h), null, null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void noFill() {
        GNAdView.fillNext = false;
    }

    @Test
    public void filledRequestLoadsTheGeneViewAndForwardsClicks() throws Exception {
        GNAdView.fillNext = true;
        request("123,x", 320, 50);
        assertEquals(asList("loaded"), events);
        assertTrue(loaded instanceof GNAdGoogleBannerMediationView);

        Field field = GNAdView.class.getDeclaredField("listener");
        field.setAccessible(true);
        GNAdEventListener gene = (GNAdEventListener) field.get(loaded);
        gene.onStartExternalBrowser((GNAdView) loaded);
        gene.onStartInternalBrowser((GNAdView) loaded);
        gene.onTerminateInternalBrowser((GNAdView) loaded);
        assertEquals(asList("loaded", "clicked", "left", "clicked", "opened", "closed"), events);

        ((GNAdView) loaded).addView(new View(context));
        adapter.onDestroy();
        assertEquals(0, ((GNAdView) loaded).getChildCount());
    }

    @Test
    public void noFillFailsAndDestroyStopsAPendingLoad() {
        request("123", 320, 50);
        assertEquals(asList("failed1"), events);

        GNAdView.fillNext = true;
        adapter.requestBannerAd(context, listener, "123", new AdSize(320, 50), null, null);
        adapter.onDestroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(asList("failed1"), events);
    }

    @Test
    public void missingOrNonNumericAppIdOrNoNearSizeIsAnInvalidRequest() {
        GNAdView.fillNext = true;
        request(null, 320, 50);
        request("abc,123", 320, 50);
        request("123", 100, 100);
        assertEquals(asList("failed1", "failed1", "failed1"), events);
    }

    @Test
    public void bestSizeIsTheClosestAreaAmongNearSizes() {
        assertSame(AdSize.FULL_BANNER, adapter.findBestSize(new AdSize(400, 55)));
        assertSame(AdSize.BANNER, adapter.findBestSize(new AdSize(380, 50)));
    }
}
