/*
 * Robolectric tests drive the Activity through its lifecycle, key presses, touches, GL surface
 * calls, display cutouts and system UI flags. Engine, Ads and Snd replace the engine, ad
 * controller and sound on the activity's Global and append every call they get to the shared log,
 * so each test can assert the exact order in which the host reaches them. Ticks of the background
 * loop go to a separate queue instead of the log. tick() advances the shadow clock and joins the
 * thread named backgroundLoop so that each step runs in a fixed order. start() must run before
 * each test, because the fakes are swapped in only after the activity has been set up.
 */
package jp.selvevik.globalClass;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Insets;
import android.view.DisplayCutout;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.MotionEvent.PointerCoords;
import android.view.MotionEvent.PointerProperties;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class HostJobsTest {
    /**
     * Synchronized so that appends from any thread stay intact; tests compare the whole list, in
     * order, against one expected list.
     */
    final List<String> log = Collections.synchronizedList(new ArrayList<>());
    ActivityController<Activity> ac;
    Global g;
    Engine e;
    /**
     * Snapshot of the threads alive when the test object is built, so waiting() skips
     * backgroundLoop threads left over from earlier tests in the same JVM.
     */
    final Set<Thread> before = Thread.getAllStackTraces().keySet();

    /** Records what reaches the engine; ticks of the background loop go to ticks. */
    class Engine extends Native {
        final LinkedBlockingQueue<Integer> ticks = new LinkedBlockingQueue<>();
        boolean answer;
        int stopAt = -1;
        Engine(Global g) { super(g); }
        /**
         * A negative count marks a rendered frame and is logged; any other count is a background
         * tick and is queued. The loop is told to continue unless the count equals stopAt.
         */
        @Override public boolean mainLoop(int n) { if (n < 0) log.add("frame"); else ticks.add(n); return n != stopAt; }
        @Override public void appOnPause() { log.add("appOnPause"); }
        @Override public void appOnStart() { log.add("appOnStart"); }
        @Override public void appOnStop() { log.add("appOnStop"); }
        @Override public void appOnDestroy() { log.add("appOnDestroy"); }
        @Override public void callbackDropboxResult(boolean ok, String k, String s) { log.add("dropbox " + ok); }
        /**
         * answer is shared with onNotchSize, so one flag sets both the back-key reply and whether
         * the engine takes the notch.
         */
        @Override public boolean onPressBackButton() { log.add("back"); return answer; }
        @Override public void showEndAlert() { log.add("alert"); }
        @Override public void appTouchesBeganAsync() { log.add("began"); }
        @Override public void appTouches(int id, float x, float y, int action) { log.add(id + " " + x + " " + y + " " + action); }
        @Override void callBackScaleGesture(float scale, boolean on) { log.add("scale " + scale + " " + on); }
        @Override public void onSurfaceCreated() { log.add("created"); }
        @Override public void initSurface(float w, float h, int gw, int gh, int ox, int oy, int a, int b, int pw, int ph, float s, float f) {
            log.add("surface " + w + " " + h + " " + gw + " " + gh + " " + pw + " " + ph);
        }
        @Override public boolean onNotchSize(boolean land, float a, float b) { log.add("notch " + land + " " + a + " " + b); return answer; }
    }

    class Ads extends AdController {
        boolean exitAd;
        @Override void onStart() { log.add("adStart"); }
        @Override void onResume() { log.add("adResume"); }
        @Override void onPause() { log.add("adPause"); }
        @Override void onStop() { log.add("adStop"); }
        @Override void onDestroy() { log.add("adDestroy"); }
        @Override public void mainloop() { log.add("adLoop"); }
        @Override public boolean onEndKeyDown() { log.add("exitAd"); return exitAd; }
    }

    class Snd extends Sound {
        @Override public void loop() { log.add("soundLoop"); }
        @Override public void onStart() { log.add("soundStart"); }
        @Override public void onStop() { log.add("soundStop"); }
        @Override public void SoundEngine_Teardown() { log.add("soundTeardown"); }
    }

    @Before
    public void start() {
        // setup() runs create, start and resume, so those first lifecycle calls reach the real
        // parts, not the fakes assigned below, and never appear in the log.
        ac = Robolectric.buildActivity(Activity.class).setup();
        g = ac.get().global;
        g.mNative = e = new Engine(g);
        g.adCtr = new Ads();
        g.sound = new Snd();
    }

    /** The background loop's thread that waits for its next tick, or null. */
    Thread waiting() {
        // Returns the first new thread with that name; each tick runs on its own thread, so after
        // one ends the next has a fresh thread.
        for (Thread t : Thread.getAllStackTraces().keySet())
            if (t.getName().equals("backgroundLoop") && !before.contains(t)) return t;
        return null;
    }

    /** Lets 33 ms pass and the waiting tick finish; the count it gave the engine, or null. */
    Integer tick() throws InterruptedException {
        // If no thread is waiting, t is null and the join below throws, so callers must only tick
        // while a loop thread exists.
        Thread t = waiting();
        // Moving the shadow clock 33 ms ends the thread's timed wait. The join is capped at 5 s,
        // and the check after it shows the thread finished that one tick.
        ShadowSystemClock.advanceBy(Duration.ofMillis(33));
        t.join(5000);
        assertFalse(t.isAlive());
        // poll does not block; null means the woken thread ended without calling mainLoop.
        return e.ticks.poll();
    }

    @Test
    public void lifeCycleReachesEngineSoundAdsAndDropboxAndLoopsWhilePaused() throws Exception {
        // The dropbox call with empty data is expected to fail, and its result shows up in the log
        // only after the resume entries, not inside action().
        g.dropBoxUtil.action("key", "secret", new byte[0]);
        ac.pause();
        assertFalse(g.isActive);
        // The paused loop counts down from 300, one per tick: 300, then 299.
        assertEquals((Integer) 300, tick());
        assertEquals((Integer) 299, tick());
        ac.resume();
        // After resume, the woken thread runs no tick and starts no follow-up thread.
        assertNull(tick());
        assertNull(waiting());
        ac.stop();
        // The flags are cleared first so the assertion below shows that regaining focus sets
        // HIDDEN again, along with isActive.
        ac.get().getWindow().getDecorView().setSystemUiVisibility(0);
        ac.get().onWindowFocusChanged(true);
        assertTrue(g.isActive);
        assertEquals(HIDDEN, ac.get().getWindow().getDecorView().getSystemUiVisibility());
        ac.start().destroy();
        // Pause and stop reach sound, then ads, then the engine. Start reaches the same three in
        // that order, and resume reaches only the ads. Destroy reaches ads, then sound teardown,
        // then the engine.
        assertEquals(asList("soundStop", "adPause", "appOnPause", "adResume", "dropbox false",
                "soundStop", "adStop", "appOnStop", "soundStart", "adStart", "appOnStart",
                "adDestroy", "soundTeardown", "appOnDestroy"), log);
    }

    @Test
    public void backgroundLoopEndsWhenTheEngineAnswersFalseOrOnDestroy() throws Exception {
        // The engine answers false on the second tick (299), so the loop ends and no thread waits
        // afterwards.
        e.stopAt = 299;
        ac.pause();
        assertEquals((Integer) 300, tick());
        assertEquals((Integer) 299, tick());
        assertNull(waiting());
        // The last pause starts a new waiting thread. After destroy, that thread wakes without
        // calling the engine, so tick() gives null.
        ac.resume().pause().stop().destroy();
        assertNull(tick());
        assertNull(waiting());
    }

    boolean key(int code) {
        // Returns the activity's onKeyDown result, i.e. whether the key was consumed.
        return ac.get().onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
    }

    @Test
    public void backKeyAsksTheEngineThenTheExitAdThenShowsTheEndAlert() {
        // The engine passes the key on and the exit ad declines (exitAd is false), so the end
        // alert is shown.
        e.answer = true;
        assertTrue(key(KeyEvent.KEYCODE_BACK));
        assertEquals(asList("back", "exitAd", "alert"), log);
    }

    @Test
    public void backKeyStopsAtTheEngineOrTheExitAdAndOtherKeysPass() {
        // With answer false the engine keeps the back key, so nothing after "back" runs. With both
        // true, the exit ad stops it before the alert. Back is consumed either way; a letter key
        // is not consumed and logs nothing.
        assertTrue(key(KeyEvent.KEYCODE_BACK));
        e.answer = ((Ads) g.adCtr).exitAd = true;
        assertTrue(key(KeyEvent.KEYCODE_BACK));
        assertFalse(key(KeyEvent.KEYCODE_A));
        assertEquals(asList("back", "back", "exitAd"), log);
    }

    /** Sends a touch with pointers 0, 1, ... at the given x, y pairs to the GL view. */
    void touch(int action, float... xy) {
        // Integer division drops a trailing unpaired value.
        int n = xy.length / 2;
        PointerProperties[] p = new PointerProperties[n];
        PointerCoords[] c = new PointerCoords[n];
        for (int i = 0; i < n; i++) {
            p[i] = new PointerProperties();
            p[i].id = i;
            c[i] = new PointerCoords();
            c[i].x = xy[2 * i];
            c[i].y = xy[2 * i + 1];
        }
        // Times, meta state, button state, device, edge flags, source and flags are all 0, with
        // precision 1; only action, pointer ids and coordinates vary.
        g.glview.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, n, p, c, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    /**
     * Puts pointer index 1 into the action's index bits, so POINTER_DOWN and POINTER_UP refer to
     * the second pointer.
     */
    static final int SECOND = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;

    @Test
    public void touchesReachTheEngineInLogicalPointsWithTheirActionCodes() {
        // A point reaches the engine as x / glViewScale - gapRetina4X, and the same for y: (100,
        // 60) becomes 50 - 10 = 40 and 30 - 5 = 25.
        g.glViewScale = 2;
        g.gapRetina4X = 10;
        g.gapRetina4Y = 5;
        touch(MotionEvent.ACTION_DOWN, 100, 60);
        touch(MotionEvent.ACTION_POINTER_DOWN | SECOND, 100, 60, 140, 80);
        touch(MotionEvent.ACTION_MOVE, 102, 60, 140, 80);
        touch(MotionEvent.ACTION_POINTER_UP | SECOND, 102, 60, 140, 80);
        touch(MotionEvent.ACTION_CANCEL, 102, 60);
        // Ids are pointer id + 1, and "began" comes before every down batch. The action code is 0
        // for the pointer going down, 1 for the others, 2 for the pointer lifted, and -1 on
        // cancel.
        assertEquals(asList("began", "1 40.0 25.0 0", "began", "1 40.0 25.0 1", "2 60.0 35.0 0",
                "1 41.0 25.0 1", "2 60.0 35.0 1", "1 41.0 25.0 1", "2 60.0 35.0 2", "1 41.0 25.0 -1"), log);
    }

    @Test
    public void pinchReportsScaleAndHoldsBackPointsUntilEndScaleGesture() {
        // The fingers start 200 apart. The log is cleared so that only the pinch moves to spans
        // 300 and 400 are checked.
        g.glViewScale = 1;
        e.startScaleGesture();
        touch(MotionEvent.ACTION_DOWN, 100, 100);
        touch(MotionEvent.ACTION_POINTER_DOWN | SECOND, 100, 100, 300, 100);
        log.clear();
        touch(MotionEvent.ACTION_MOVE, 50, 100, 350, 100);
        touch(MotionEvent.ACTION_MOVE, 0, 100, 400, 100);
        e.endScaleGesture();
        touch(MotionEvent.ACTION_MOVE, 0, 100, 400, 100);
        // While the gesture is on, moves give only scale reports: two of 1.0, then 400 / 300 =
        // 1.3333334. After endScaleGesture, the same move reaches the engine as points again.
        assertEquals(asList("scale 1.0 true", "scale 1.0 true", "scale 1.3333334 true", "1 0.0 100.0 1", "2 400.0 100.0 1"), log);
    }

    @Test
    public void surfaceIsInitialisedOncePerCreatedSurfaceAndFramesKeepTheSetRate() {
        // The statics are zeroed so the checks below prove that the renderer copies Global's sizes
        // into AdController.
        AdController.glViewSizeX = AdController.glViewSizeY = 0;
        AdController.glViewScale = 0;
        myRenderer r = g.render;
        // The pixel size is that of the first onSurfaceChanged after each create; the later change
        // to 600 x 900 adds no entry.
        String surface = "surface 320.0 480.0 " + g.glViewSizeX + " " + g.glViewSizeY + " 640 940";
        for (int i = 0; i < 2; i++) {
            r.onSurfaceCreated(null, null);
            r.onSurfaceChanged(null, 640, 940);
            r.onSurfaceChanged(null, 600, 900);
        }
        assertEquals(g.glViewSizeX, AdController.glViewSizeX);
        assertEquals(g.glViewSizeY, AdController.glViewSizeY);
        assertEquals(g.glViewScale, AdController.glViewScale, 0);
        r.onDrawFrame(null);
        g.isActive = false;
        r.onDrawFrame(null);
        g.isActive = true;
        e.setFPS(10);
        long t = System.nanoTime();
        r.onDrawFrame(null);
        // After setFPS(10), a frame must take over 60 ms, so the renderer waits to keep the 100 ms
        // frame period. Across the three draws, the log expects two sound loops but only one
        // engine frame and ad loop.
        assertTrue(System.nanoTime() - t > 60_000_000L);
        assertEquals(asList("created", surface, "soundStart", "created", surface, "soundStart",
                "soundLoop", "soundLoop", "frame", "adLoop"), log);
    }

    /**
     * Sends insets carrying only a cutout with the given side sizes to the decor view, as the
     * system would.
     */
    void cutout(int left, int top, int right, int bottom) {
        ac.get().getWindow().getDecorView().dispatchApplyWindowInsets(new WindowInsets.Builder().setDisplayCutout(
                new DisplayCutout(Insets.of(left, top, right, bottom), null, null, null, null)).build());
    }

    int cutoutMode() {
        return ac.get().getWindow().getAttributes().layoutInDisplayCutoutMode;
    }

    @Test
    public void notchTheEngineDeclinesShrinksTheWindowAndTheGlViewOnce() {
        float s = g.glViewScale;
        int h = g.android_windowSizeY, glH = g.glview.getLayoutParams().height;
        // checkNotch must run before the insets arrive, so that they are acted on.
        g.checkNotch();
        cutout(0, 20, 0, 10);
        // Sending the same cutout twice still shrinks the height only once: by 20 + 10 = 30, not
        // 60.
        cutout(0, 20, 0, 10);
        assertEquals(h - 30, g.android_windowSizeY);
        assertEquals(g.glViewSizeY, g.glview.getLayoutParams().height);
        assertTrue(g.glViewSizeY < glH);
        g.render.onSurfaceChanged(null, g.glViewSizeX, g.glViewSizeY);
        String size = " " + g.glViewSizeX + " " + g.glViewSizeY;
        // The engine gets the insets in logical units, each divided by glViewScale. The surface
        // entry repeats the GL size because it was passed as the pixel size.
        assertEquals(asList("notch false " + 20 / s + " " + 10 / s, "surface " + g.windowSizeX + " " + g.windowSizeY + size + size, "soundStart"), log);
        assertEquals(g.glViewSizeY, AdController.glViewSizeY);
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER, cutoutMode());
    }

    @Test
    public void notchTheEngineTakesKeepsTheWindowInTheCutout() {
        // When the engine accepts the notch, neither the window nor the GL view shrinks, and the
        // cutout mode lets content draw into the short edges.
        e.answer = true;
        int h = g.android_windowSizeY, glH = g.glview.getLayoutParams().height;
        g.checkNotch();
        cutout(0, 20, 0, 10);
        assertEquals(h, g.android_windowSizeY);
        assertEquals(glH, g.glview.getLayoutParams().height);
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES, cutoutMode());
    }

    @Test
    @Config(qualifiers = "land")
    public void notchInLandscapeTakesTheSideInsetsOffTheWidth() {
        float s = g.glViewScale;
        int w = g.android_windowSizeX;
        g.checkNotch();
        cutout(30, 0, 10, 0);
        // In landscape the left and right insets are reported instead, and both come off the
        // width: 30 + 10 = 40.
        assertEquals(asList("notch true " + 30 / s + " " + 10 / s), log);
        assertEquals(w - 40, g.android_windowSizeX);
    }

    /**
     * Hide both system bars, lay out beneath them, and keep them hidden after a swipe reveals
     * them.
     */
    static final int HIDDEN = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

    @Test
    public void fullScreenHidesTheBarsButShowsThemWhileATextFieldIsOpen() {
        View decor = ac.get().getWindow().getDecorView();
        decor.setSystemUiVisibility(0);
        g.setFullScreen();
        assertEquals(HIDDEN, decor.getSystemUiVisibility());
        // Opening a text field clears every flag, so the bars stay visible while it is in use.
        e.initTextView(0, 0, 100, 30, "", "", 0, 0, 0, 255, 0, 0, 0, 255, "", 12, false, false, false, false, false);
        assertEquals(View.SYSTEM_UI_FLAG_VISIBLE, decor.getSystemUiVisibility());
    }
}
