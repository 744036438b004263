/*
 * Drives the engine's service methods on Native and Utility against a real started Activity under
 * Robolectric. The Activity's Native is swapped for a recording subclass, so anything those
 * services hand back to the engine appears as text in a queue. Each test calls a service, then
 * checks the return value, the out-array the service filled, Robolectric's shadows or the queue.
 * Posted and delayed work runs only when a test idles the main looper, so idles sit between a call
 * and its check.
 */
package jp.selvevik.globalClass;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Debug;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Jobs 11 and 23 to 28: the engine's service calls through the started Activity's Global. */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
    /** The engine, seen from Java: records what reaches it. */
    static class Engine extends Native {
        /**
         * A thread-safe queue, because pool threads and the delay thread add records while the
         * test thread polls, sometimes waiting up to five seconds.
         */
        final LinkedBlockingQueue<String> calls = new LinkedBlockingQueue<>();
        /**
         * The last bridge handed to the engine, kept so the alert test can press its buttons
         * through callBackNativeCreateAlert.
         */
        CreateAlertBridge alert;

        Engine(Global global) {
            super(global);
        }

        @Override
        public void callBackAsyncOpe(long nativePointer, boolean isForceJavaThread) {
            // The thread name goes into the record so the async test can tell the main thread, a
            // pool thread and the mainGL_delay thread apart.
            calls.add(nativePointer + " " + isForceJavaThread + " " + Thread.currentThread().getName());
        }

        @Override
        public void createAlertFromCreateAlertBridge(CreateAlertBridge a, String t, String b, String a1, String a2, String a3) {
            alert = a;
            calls.add(t + "|" + b + "|" + a1 + "|" + a2 + "|" + a3);
        }

        @Override
        public void createAlertNetworkDisconnect() {
            calls.add("disconnect");
        }
    }

    Global global;
    Engine engine;
    Context context;

    @Before
    public void start() {
        global = Robolectric.buildActivity(Activity.class).setup().get().global;
        context = global.activity;
        // Replaced after setup, so every service call through global, including Utility's alert
        // path, lands in this recording engine.
        global.mNative = engine = new Engine(global);
    }

    @Test
    public void asyncOpeCallsBackOnTheUiThreadAPoolThreadAndAfterADelay() throws Exception {
        // poll() here does not wait, so the record must already be queued when asyncOpe returns:
        // mainUI with no delay runs at once on the calling main thread.
        engine.asyncOpe(1, "mainUI", 0);
        assertEquals("1 false " + Looper.getMainLooper().getThread().getName(), engine.calls.poll());
        engine.asyncOpe(2, "texture", 0);
        // texture work ends on an executor pool thread, hence the timed wait and the prefix match.
        assertTrue(engine.calls.poll(5, SECONDS).startsWith("2 false pool-"));
        engine.asyncOpe(3, "mainGL", 0);
        // Id 3 never produces a record, as the empty-queue check at the end proves; the delayed id
        // 4 arrives with the force flag true on a thread named mainGL_delay.
        engine.asyncOpe(4, "mainGL", 100);
        // Advancing the paused main looper by 100 ms makes the 100 ms delays due.
        ShadowLooper.idleMainLooper(100, MILLISECONDS);
        assertEquals("4 true mainGL_delay", engine.calls.poll(5, SECONDS));
        engine.asyncOpe(5, "texture", 100);
        ShadowLooper.idleMainLooper(100, MILLISECONDS);
        assertTrue(engine.calls.poll(5, SECONDS).startsWith("5 false pool-"));
        assertTrue(engine.calls.isEmpty());
    }

    @Test
    public void dateFieldsFollowTheChosenTimeZone() {
        assertTrue(engine.isAvailableTimeZone("Asia/Tokyo"));
        assertFalse(engine.isAvailableTimeZone("Mars/Base"));
        engine.setTimeZone("Asia/Tokyo");
        int[] r = new int[8];
        // 86,399,999 ms is 23:59:59.999 UTC on 1 January 1970, which is 08:59:59.999 on 2 January
        // in Tokyo (UTC+9). The fields are year, month from 1, day, hour, minute, second,
        // millisecond and a weekday counted from Sunday as 0, so that Friday gives 5.
        engine.getYMDHMSMsW(86_399_999L, r);
        assertArrayEquals(new int[]{1970, 1, 2, 8, 59, 59, 999, 5}, r);
        engine.getYMDHMSMsW(2020, 13, 1, 25, 0, 0, r);
        // Out-of-range fields roll over: month 13 of 2020 is January 2021, and hour 25 of the 1st
        // is 01:00 on the 2nd, a Saturday, hence 6.
        assertArrayEquals(new int[]{2021, 1, 2, 1, 0, 0, 0, 6}, r);
        // 09:00:01 in Tokyo is 00:00:01 UTC, which is 1000 ms after the epoch.
        assertEquals(1000, engine.getTimeInMillis(1970, 1, 1, 9, 0, 1));
    }

    @Test
    public void gameReadsTheClockInTheDefaultZone() {
        // Truncated to whole seconds because Game's fields carry no milliseconds; the calendar
        // month is zero-based, hence getMonth() - 1.
        long before = System.currentTimeMillis() / 1000 * 1000;
        long t = new GregorianCalendar(Game.getYear(), Game.getMonth() - 1, Game.getDay(),
                Game.getHour(), Game.getMinute(), Game.getSecond()).getTimeInMillis();
        assertTrue(before <= t && t <= System.currentTimeMillis());
    }

    @Test
    public void jsonDecodeGivesTopLevelKeysAndValuesAsText() {
        String[][] keys = new String[1][], values = new String[1][];
        // Null means success: keys[0] and values[0] receive the top-level names in order and each
        // value as text, with a nested object given as its own JSON.
        assertNull(engine.jsonDecode("{\"a\":1,\"b\":{\"c\":\"d\"}}", keys, values));
        assertArrayEquals(new String[]{"a", "b"}, keys[0]);
        assertArrayEquals(new String[]{"1", "{\"c\":\"d\"}"}, values[0]);
        // A top-level array is not an object, so the error text comes back instead of null,
        // starting with the exception's class name.
        assertTrue(engine.jsonDecode("[1]", keys, values).startsWith("org.json.JSONException"));
    }

    @Test
    public void textChecksKeepTheirRules() {
        assertTrue(engine.isNumber("-5"));
        // A sign is accepted but a decimal point is not.
        assertFalse(engine.isNumber("1.5"));
        // The flag switches from "contains an emoji" to "is only emoji": the surrogate pair after
        // "a" passes the first check but fails the second.
        assertTrue(engine.isEmoji("a\uD83D\uDE00", false));
        assertFalse(engine.isEmoji("abc", false));
        assertFalse(engine.isEmoji("a\uD83D\uDE00", true));
        assertTrue(engine.isEmoji("\uD83D\uDE00", true));
        assertTrue(engine.isExistWordWithRegularExpression("ab12", "[a-z]+\\d+"));
        // The pattern must match the whole text: "b" occurs in "ab12", yet the answer is false.
        assertFalse(engine.isExistWordWithRegularExpression("ab12", "b"));
        // This is form encoding over UTF-8: a space becomes +, & becomes %26 and the kana becomes
        // its three UTF-8 bytes.
        assertEquals("a+b%26%E3%81%82", engine.urlEncode("a b&\u3042"));
        assertEquals("\u65e5\u672c", engine.getJString("\u65e5\u672c".getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    @Config(qualifiers = "ja-rJP")
    public void systemFactsComeFromTheDevice() {
        assertEquals("ja", engine.getSystemLanguage());
        assertEquals("JP", engine.getSystemCountryCode());
        assertEquals(1, engine.getVersionCode());
        // With the memory class fixed at 4096 MB, 4096 minus the answer is what the engine counts
        // as used. That must be positive and no more than the Java heap plus the native heap in
        // MB, plus one for rounding.
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryClass(4096);
        int used = 4096 - engine.getFreeMemorySizeMByte();
        Runtime rt = Runtime.getRuntime();
        assertTrue(used > 0 && used <= (rt.totalMemory() + Debug.getNativeHeapAllocatedSize()) / 1048576 + 1);
        // Robolectric starts with an active network, so the check passes and raises no alert.
        assertTrue(global.util.checkInternetConnection(true));
        assertTrue(engine.calls.isEmpty());
        assertEquals("", engine.getCarrierName());
    }

    @Test
    public void offlineCheckRaisesTheEnginesAlert() {
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertFalse(engine.checkInternetConnection());
        assertTrue(engine.calls.isEmpty());
        // Only Utility's check with its flag true raises the disconnect alert; Native's own check
        // and the false flag stay silent.
        assertFalse(global.util.checkInternetConnection(false));
        assertTrue(engine.calls.isEmpty());
        assertFalse(global.util.checkInternetConnection(true));
        assertEquals("disconnect", engine.calls.poll());
    }

    /**
     * Builds a package record whose flags can mark it as a system app; both package names are set.
     */
    static PackageInfo app(String name, int flags) {
        PackageInfo p = new PackageInfo();
        p.packageName = name;
        p.applicationInfo = new ApplicationInfo();
        p.applicationInfo.packageName = name;
        p.applicationInfo.flags = flags;
        return p;
    }

    @Test
    public void installedAppsSkipSystemPackagesUnlessNamedExactly() {
        shadowOf(context.getPackageManager()).installPackage(app("com.example.game", 0));
        shadowOf(context.getPackageManager()).installPackage(app("com.example.sys", ApplicationInfo.FLAG_SYSTEM));
        // A partial name matches the non-system package, but the system package is skipped.
        assertTrue(engine.isInstall("example.game"));
        assertFalse(engine.isInstall("example.sys"));
        // A prefix search with false lists only the non-system package; with true it lists
        // neither.
        assertEquals(Collections.singletonList("com.example.game"), Utility.getInstallApp(context, "com.example", false));
        assertTrue(Utility.getInstallApp(context, "com.example", true).isEmpty());
        // The exact-name check also counts system packages, but a bare prefix does not match.
        assertTrue(Utility.isInstallApp(context, "com.example.sys"));
        assertFalse(Utility.isInstallApp(context, "com.example"));
    }

    @Test
    public void missingPlayServicesShowsTheResolutionDialog() {
        // Robolectric has no Play services, so the check fails and posts a resolution dialog,
        // which appears once the main looper idles.
        assertFalse(engine.isAvailableGooglePlayServices());
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void bitmapsCompressOnWhiteResizeAndDecode() {
        Bitmap clear = Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888);
        byte[][] out = new byte[1][];
        // The bitmap is fully transparent; with the last flag true the transparency is laid over
        // white before encoding, and 0x89 and 0xFF are the first bytes of PNG and JPEG.
        engine.getCompressImgWithBitmap(clear, true, 100, out, true);
        assertEquals((byte) 0x89, out[0][0]);
        Bitmap png = engine.getBitmap(out[0]);
        assertEquals(Color.WHITE, png.getPixel(3, 1));
        engine.getCompressImgWithBitmap(clear, false, 90, out, true);
        assertEquals((byte) 0xFF, out[0][0]);
        // JPEG is lossy, so the white is checked only as near-full blue.
        assertTrue(Color.blue(engine.getBitmap(out[0]).getPixel(0, 0)) > 250);
        engine.getCompressImgWithBitmap(clear, true, 100, out, false);
        // With the last flag false, the PNG keeps the transparent pixels.
        assertEquals(0, Color.alpha(engine.getBitmap(out[0]).getPixel(0, 0)));
        Bitmap half = engine.resizeImage(png, 0.5f);
        assertEquals(2, half.getWidth());
        assertEquals(1, half.getHeight());
        // Undecodable bytes give null rather than an exception.
        assertNull(engine.getBitmap(new byte[]{1, 2, 3}));
        assertNull(engine.getETC1Texture(new byte[]{1, 2, 3}));
    }

    @Test
    public void preferencesToastsAndRandomNumbers() {
        Utility u = global.util;
        u.setPreferencesInt("p", "i", 3);
        // 2 to the 40th checks that longs beyond the int range survive storage.
        u.setPreferencesLong("p", "l", 1L << 40);
        u.setPreferencesString("p", "s", "x");
        assertEquals(3, u.getPreferencesInt("p", "i"));
        assertEquals(1L << 40, u.getPreferencesLong("p", "l", 0));
        assertEquals("x", u.getPreferencesString("p", "s", null));
        // A missing file or key reads back as -1.
        assertEquals(-1, u.getPreferencesInt("q", "i"));
        u.makeToast("hi");
        Toast first = ShadowToast.getLatestToast();
        assertEquals("hi", ShadowToast.getTextOfLatestToast());
        u.makeToast("yo", Toast.LENGTH_LONG, Gravity.TOP, 1, 2);
        // Showing a second toast cancels the first.
        assertTrue(shadowOf(first).isCancelled());
        Toast second = ShadowToast.getLatestToast();
        assertEquals(Gravity.TOP, second.getGravity());
        u.toastDelete();
        assertTrue(shadowOf(second).isCancelled());
        for (int i = 0; i < 50; i++) {
            // The float bound is cut to an int first, so 2.9 yields only 0 or 1.
            int r = u.random(3), f = u.random(2.9f);
            assertTrue(r >= 0 && r < 3 && f >= 0 && f < 2);
        }
        // A bound of zero, or a float under one, yields 0.
        assertEquals(0, u.random(0));
        assertEquals(0, u.random(0.5f));
    }

    @Test
    public void deletePreferencesRemovesOnlyTheKey() {
        Utility u = global.util;
        u.setPreferencesInt("p", "i", 3);
        u.setPreferencesString("p", "s", "x");
        u.setPreferencesString("q", "s", "y");
        u.deletePreferences("p", "i");
        assertEquals(-1, u.getPreferencesInt("p", "i"));
        assertEquals("x", u.getPreferencesString("p", "s", "d"));
        assertEquals("y", u.getPreferencesString("q", "s", "d"));
    }

    @Test
    public void alertsReachTheEngineAndItsButtonsRunTheirActions() {
        List<String> ran = new ArrayList<>();
        // Constructing a bridge is enough to hand it to the engine, which records the title, the
        // body and three labels.
        Native.CreateAlertBridge alert = engine.new CreateAlertBridge("T", "B", "a", "b", "c") {
            @Override public void ACTION1() { ran.add("1"); }
            @Override public void ACTION2() { ran.add("2"); }
            @Override public void ACTION3() { ran.add("3"); }
        };
        assertEquals("T|B|a|b|c", engine.calls.poll());
        assertSame(alert, engine.alert);
        // Buttons 0 to 2 pick ACTION1 to ACTION3, so 2, 0, 1 run 3, 1, 2, while 3 and -1 run
        // nothing.
        for (int button : new int[]{2, 0, 1, 3, -1}) engine.callBackNativeCreateAlert(engine.alert, button);
        assertEquals(Arrays.asList("3", "1", "2"), ran);
        engine.new CreateAlertBridge(null, "only");
        // The two-argument form leaves the title null, fills the first label with a fixed default
        // and sets the other two to null.
        assertEquals("null|only|\uff2f\uff2b|null|null", engine.calls.poll());
    }
}
