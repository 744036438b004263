package jp.selvevik.globalClass;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.applovin.sdk.AppLovinSdk;
import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.MobileAds;
import com.tapjoy.Tapjoy;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.co.imobile.sdkads.android.ImobileSdkAd;
import jp.maru.mrd.IconLoader;
import jp.tjkapp.adfurikunsdk.AdfurikunIntersAd;
import jp.tjkapp.adfurikunsdk.moviereward.AdfurikunMovieReward;
import net.nend.android.NendAdView;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The started Activity with an engine that records what reaches it (scale 2, density 1). */
abstract class AdBase {
    Global g;
    Ad ad;
    final List<String> calls = new ArrayList<>();
    int gdpr = 1;
    boolean use = true;
    String[] names = {};
    private int at;

    class Ad extends AdController {
        @Override String getAdName(String type, boolean first) {
            if (first) at = 0;
            return at < names.length ? names[at++] : null;
        }
        @Override boolean isAdUse() { return use; }
        @Override int getGDPRState() { return gdpr; }
        @Override void showCutinAdinWall() { calls.add("wall"); }
    }

    class Engine extends Native {
        Engine() { super(g); }
        @Override public void onVideoAdStart() { calls.add("start"); }
        @Override public void onVideoAdRewardOK() { calls.add("reward"); }
        @Override public void onVideoAdClosed() { calls.add("close"); }
        @Override public void onGetAdPoint(int p) { calls.add("point" + p); }
        @Override public void callBackAsyncOpe(long p, boolean f) { calls.add("cb" + p); }
        @Override public void onEndClick() { calls.add("end"); }
        @Override public boolean onPressBackButton() { return true; }
        @Override public void showEndAlert() { calls.add("alert"); }
        @Override public void onDisableBannerTouch(int no) { calls.add("click" + no); }
        @Override public void appTouches(int id, float x, float y, int a) { calls.add("touch" + x + "," + y); }
        @Override public void setTracker(String id, String[] k, String[] d) {
            calls.add(id + Arrays.toString(k) + Arrays.toString(d));
        }
        @Override public void getWebSite(String url) { calls.add(url); }
    }

    @Before
    public void startActivity() {
        MobileAds.fillNext = AppLovinSdk.fillNext = AdfurikunMovieReward.fillNext = ImobileSdkAd.fillNext = false;
        NendAdView.fillNext = IconLoader.fillNext = AudienceNetworkAds.fillNext = false;
        Tapjoy.fillNext = Tapjoy.connectNext = false;
        Tapjoy.balance = 0;
        AdfurikunIntersAd.adfurikunIntersAdFinalizeAll();
        RuntimeEnvironment.setQualifiers("w640dp-h960dp");
        g = Robolectric.buildActivity(Activity.class).setup().get().global;
        g.render.onSurfaceCreated(null, null);
        g.render.onSurfaceChanged(null, g.glViewSizeX, g.glViewSizeY);
        g.mNative = new Engine();
        ad = new Ad();
        ad.init(g);
        g.adCtr = ad;
    }

    void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** n frames of the render loop's ad tick, with the UI thread running between them. */
    void tick(int n) {
        for (int i = 0; i < n; i++) {
            ad.mainloop();
            idle();
        }
    }

    /** The engine reaches private members through JNI too. */
    static Object call(Object o, String name, Object... args) throws Exception {
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.getName().equals(name)) {
                    m.setAccessible(true);
                    return m.invoke(o, args);
                }
            }
        }
        throw new NoSuchMethodException(name);
    }

    static Object field(Class<?> c, Object o, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    static byte[] png(int w, int h) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.RED);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    static void tap(View v, float x, float y) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
    }
}
