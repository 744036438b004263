/*
 * Exercises the view services on Native: text drawn to pixel arrays, raw fonts, the text input
 * field, scroll views, image views, plain views and the busy indicator. Each test starts the
 * Activity, takes its Global and installs Eng, which logs each callback as a short string and lets
 * a test choose how the text-entry checks answer. Layout passes and deferred steps run only when
 * idle() advances the main looper, so tests idle before reading sizes, scroll offsets or field
 * text.
 */
package jp.selvevik.globalClass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/** Jobs 12-16: text bitmaps and fonts, the text input field, scroll views, image and plain views, the indicator. */
@RunWith(RobolectricTestRunner.class)
public class ViewJobsTest {
    /** Records what reaches the engine; the text checks accept up to limit chars and refuse those in refuse. */
    static class Eng extends Native {
        /**
         * Tests compare exact sequences of these entries, so callback order matters.
         */
        List<String> log = new ArrayList<>();
        int limit = 99;
        String refuse = "";
        Eng(Global g) { super(g); }
        @Override public void callBackEditTextEnd(boolean b) { log.add("end" + b); }
        /**
         * Accepts the whole text while it has at most limit chars.
         */
        @Override public boolean callBackEditTextCheckTextNum(String t, boolean full) { log.add("num" + t + full); return t.length() <= limit; }
        /**
         * Refuses a char found in refuse; since every string contains the empty string, an empty c
         * would always be refused.
         */
        @Override public boolean callBackEditTextCheckAddText(String c, String t, boolean full) { log.add("add" + c + full); return !refuse.contains(c); }
        @Override public void callBackScrollView(long p, int x, int y) { log.add("scroll" + p + "," + x + "," + y); }
        /**
         * Only the id is kept: the tests read a down as touch0 and a cancel sent to the game as
         * touch-1.
         */
        @Override public void appTouches(int type, float x, float y, int id) { log.add("touch" + id); }
        @Override void callBackImageViewTap(long p) { log.add("tap" + p); }
    }

    /**
     * These are opaque ARGB values; the bitmap helper passes the same colours without an alpha
     * byte, and the tests expect them opaque in the output.
     */
    static final int WHITE = 0xffffffff, RED = 0xffff0000;
    Global g;
    Eng n;

    @Before
    public void start() {
        g = Robolectric.buildActivity(Activity.class).setup().get().global;
        n = new Eng(g);
        g.mNative = n;
    }

    /**
     * Runs posted and delayed main-looper work due within 200 ms.
     */
    static void idle() { ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS); }

    /**
     * A single-pointer event with down and event times of 0 and no meta state.
     */
    static MotionEvent ev(int action, float x, float y) { return MotionEvent.obtain(0, 0, action, x, y, 0); }

    /**
     * The next power of two above the floor power: 37.3 gives ceil 38, highest bit 32, result 64;
     * an exact 32 also gives 64.
     */
    static int pow2(float v) { return Integer.highestOneBit((int) Math.ceil(v)) << 1; }

    static boolean has(int[] px, int c) {
        for (int p : px) if (p == c) return true;
        return false;
    }

    /**
     * Size 20, with white text, red for outline and shadow, and a third colour of -1; r receives
     * the width and height.
     */
    int[] bitmap(String s, String font, float line, float shadow, float[] r) {
        return n.makeStringBitmap(s, 20, font, 0, new int[]{0xffffff, 0xff0000, -1}, line, 0, shadow, r);
    }

    /**
     * Opens a 200 by 40 field holding "ab" at 10,20. Only the last flag varies: true makes the
     * action key add a line break instead of committing, as the enter test shows.
     */
    Native.MyEditText field(boolean indent) {
        return n.initTextView(10, 20, 200, 40, "ab", "", 255, 255, 255, 255, 0, 0, 0, 255, "", 12, false, false, false, false, indent);
    }

    @Test
    public void textBitmapIsPowerOfTwoAndGivesTheUnroundedSize() {
        float[] r = new float[2];
        int[] px = bitmap("Hello", "", 0, 0, r);
        // A fractional height proves the size comes back unrounded, while the pixel array uses
        // power-of-two sides.
        assertTrue(r[1] % 1 != 0);
        assertEquals(pow2(r[0]) * pow2(r[1]), px.length);
        assertTrue(has(px, WHITE));
    }

    @Test
    public void digitStripHasEqualCellsAndOutlineAndShadowModesDraw() {
        float[] r = new float[2];
        int[] px = bitmap("0123456789", "", 0, 0, r);
        // The digit strip is ten square cells of side r[0] plus ten extra columns, 30 rows high;
        // for a cell side c the array holds (10c+10) times 30 ints.
        int cell = (int) r[0], w = cell * 10 + 10;
        assertEquals(cell, r[1], 0);
        assertEquals(w * 30, px.length);
        for (int i = 0; i < 10; i++) {
            boolean drawn = false;
            // p % w gives a pixel's column, so each digit needs some non-zero pixel inside its own
            // cell's columns.
            for (int p = 0; p < px.length; p++) drawn |= px[p] != 0 && p % w >= i * cell && p % w < (i + 1) * cell;
            assertTrue("digit " + i, drawn);
        }
        // With line width 2, the shadow values -1 and 0 both draw the red outline or shadow next
        // to the white fill.
        px = bitmap("Hi", "", 2, -1, r);
        assertTrue(has(px, WHITE) && has(px, RED));
        px = bitmap("Hi", "", 2, 0, r);
        assertTrue(has(px, WHITE) && has(px, RED));
    }

    @Test
    public void rawFontLoadsInJaOrEnAndIsFoundByNameOrAsDefault() {
        Locale en = Locale.getDefault();
        // Under a French default locale the font is not loaded, so lookups fall back to DEFAULT;
        // the locale is restored before asserting so later steps load under the original locale.
        Locale.setDefault(Locale.FRENCH);
        n.loadFont("clock.ttf");
        Locale.setDefault(en);
        assertSame(Typeface.DEFAULT, n.getTypeFace("clock.ttf"));
        n.loadFont("clock.ttf");
        Typeface clock = n.getTypeFace("clock.ttf");
        assertNotSame(Typeface.DEFAULT, clock);
        // An empty or unknown name gives DEFAULT until setDefaultFont names a loaded font; after
        // that, empty and null give that font.
        assertSame(Typeface.DEFAULT, n.getTypeFace(""));
        assertSame(Typeface.DEFAULT, n.getTypeFace("unknown.ttf"));
        n.setDefaultFont("clock.ttf");
        assertSame(clock, n.getTypeFace(""));
        assertSame(clock, n.getTypeFace(null));
        float[] r = new float[2];
        // The strips differ, so the font name reaches the rendering.
        assertFalse(Arrays.equals(bitmap("0123456789", "unknown.ttf", 0, 0, r), bitmap("0123456789", "clock.ttf", 0, 0, r)));
    }

    @Test
    public void textFieldShrinksTheFontToTheLargestSizeThatFits() {
        // The fourth flag from the end turns on shrink-to-fit for a 60 px wide field.
        Native.MyEditText e = n.initTextView(0, 0, 60, 40, "the text is wider", "", 255, 255, 255, 255, 0, 0, 0, 255, "", 12, false, false, false, true, false);
        idle();
        Paint p = new Paint();
        p.setTextSize(e.getTextSize());
        assertTrue(p.measureText("the text is wider") <= 60);
        p.setTextSize(e.getTextSize() + 1);
        // The size is the largest that fits in 1 px steps: the chosen size fits and one more does
        // not.
        assertTrue(p.measureText("the text is wider") > 60);
        e.setText("a");
        idle();
        // Short text returns to the requested 12, scaled by glViewScale.
        assertEquals(12 * g.glViewScale, e.getTextSize(), 0);
    }

    @Test
    public void textFieldOpensFocusedAndTheActionKeyCommits() {
        Native.MyEditText e = field(false);
        // The field sits inside a backing view added to fLayout, and removing that view is how the
        // field closes.
        View back = (View) e.getParent();
        assertSame(g.fLayout, back.getParent());
        assertTrue(e.isFocused());
        assertSame(e, g.editText);
        idle();
        assertEquals("ab", n.getEditText(e));
        // The action key commits: end(true), editText cleared, backing view gone.
        e.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("endtrue", n.log.get(n.log.size() - 1));
        assertNull(g.editText);
        assertNull(back.getParent());
    }

    @Test
    public void typedTextGoesThroughTheEngineChecksAndIsCutBack() {
        Native.MyEditText e = field(false);
        idle();
        n.limit = 4;
        n.refuse = "x";
        e.getText().append("xde");
        idle();
        // With limit 4 and x refused, appending "xde" leaves "abd".
        assertEquals("abd", e.getText().toString());
        n.log.clear();
        e.getText().append("か");
        // Each typed char goes first to the add check with that char, then to the count check with
        // the whole text, both with the flag true.
        assertEquals(Arrays.asList("addかtrue", "numabdかtrue"), n.log);
    }

    @Test
    public void aNewFieldBackEnterAndCloseEachEndTheOpenField() {
        Native.MyEditText first = field(false);
        View back = (View) first.getParent();
        Native.MyEditText e = field(false);
        // Opening a second field ends the first with end(false) and removes its backing view.
        assertEquals(Arrays.asList("endfalse"), n.log);
        assertNull(back.getParent());
        assertSame(e, g.editText);
        // The back key also ends the field with false.
        e.onKeyPreIme(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(Arrays.asList("endfalse", "endfalse"), n.log);
        assertNull(g.editText);
        e = field(false);
        idle();
        // Typing a line separator into a non-indent field commits with end(true).
        e.getText().append(System.getProperty("line.separator"));
        assertEquals("endtrue", n.log.get(n.log.size() - 1));
        e = field(true);
        back = (View) e.getParent();
        idle();
        e.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertSame(e, g.editText);
        assertEquals("ab" + System.getProperty("line.separator"), n.getEditText(e));
        n.log.clear();
        // closeEditText removes the field without any callback.
        n.closeEditText(e);
        assertNull(back.getParent());
        assertTrue(n.log.isEmpty());
    }

    @Test
    public void scrollViewGoesAboveTheGlViewAndKeepsAnEarlyOffsetUntilLayout() {
        // Id 7 is passed back as p in the scroll callback.
        Native.MyScrollView s = n.makeScrollView(7, 10, 20, 100, 50, 100, 300);
        n.addSubViewToTop(s);
        n.setScrollViewRect(s, 30, 40, 120, 60);
        n.setContentsSize(s, 120, 400);
        n.setScrollValue(s, 0, 30);
        // Rect, content size and offset set before layout are kept and applied once idle runs
        // layout; the callback reports y negated, so 30 is logged as -30.
        idle();
        // addSubViewToTop puts the scroll view directly above the GL view at index 0.
        assertEquals(1, g.fLayout.indexOfChild(s));
        assertEquals(30, s.getX(), 0);
        assertEquals(60, s.getHeight());
        assertEquals(400, s.getChildAt(0).getHeight());
        assertEquals(30, s.getScrollY());
        assertTrue(n.log.contains("scroll7,0,-30"));
    }

    @Test
    public void aScrollPastTenScaledPxCancelsTheGameTouchOnceUntilTheNextDown() {
        Native.MyScrollView s = n.makeScrollView(7, 0, 0, 100, 50, 100, 300);
        n.addSubViewToTop(s);
        idle();
        s.scrollTo(0, (int) (9 * g.glViewScale));
        // A scroll beyond 10 px scaled by glViewScale sends the game one cancel, and the further
        // scroll to 150 sends no second one.
        s.scrollTo(0, (int) (11 * g.glViewScale) + 1);
        s.scrollTo(0, 150);
        assertEquals(1, n.log.stream().filter("touch-1"::equals).count());
        n.log.clear();
        // A new down is forwarded as touch0 and re-arms the cancel, so the next long scroll logs a
        // scroll and another cancel.
        s.dispatchTouchEvent(ev(MotionEvent.ACTION_DOWN, 5, 5));
        s.scrollTo(0, 100);
        assertEquals(Arrays.asList("touch0", "scroll7,0,-100", "touch-1"), n.log);
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void imageViewsFromAssetDrawableAndPngBytesGiveTheirSizes() {
        int[] size = new int[2];
        // Under xhdpi the test expects the asset path and the drawable name to report the same
        // 4x2.
        ImageView img = n.makeImageView(3, "assets/dot.png", true, size);
        assertEquals("4x2", size[0] + "x" + size[1]);
        assertSame(img, g.fLayout.getChildAt(g.fLayout.getChildCount() - 1));
        n.makeImageView(3, "dot", true, size);
        assertEquals("4x2", size[0] + "x" + size[1]);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(3, 5, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        n.makeImageView(3, png.toByteArray(), true, size);
        assertEquals("3x5", size[0] + "x" + size[1]);
        // A name that resolves to nothing reports 0x0 instead of failing.
        n.makeImageView(3, "missing", true, size);
        assertEquals("0x0", size[0] + "x" + size[1]);
    }

    @Test
    public void imageViewTapCallsBackButADragDoesNotAndItMovesAndFades() {
        ImageView img = n.makeImageView(3, "assets/dot.png", true, new int[2]);
        // Just beyond the 10 px drag threshold scaled by glViewScale; the first round, which does
        // not move, counts as a tap and the second does not.
        float far = 10 * g.glViewScale + 2;
        for (float x : new float[]{1, far}) {
            img.dispatchTouchEvent(ev(MotionEvent.ACTION_DOWN, 1, 1));
            img.dispatchTouchEvent(ev(MotionEvent.ACTION_MOVE, x, 1));
            img.dispatchTouchEvent(ev(MotionEvent.ACTION_UP, x, 1));
        }
        assertEquals(Arrays.asList("tap3"), n.log);
        n.removeSubViewFromTop(img);
        assertNull(img.getParent());
        n.addSubViewToBottom(img);
        // addSubViewToBottom places the view at index 1, just above the GL view.
        assertEquals(1, g.fLayout.indexOfChild(img));
        n.removeSubViewFromTop(img);
        n.addSubViewToTop(img);
        assertSame(img, g.fLayout.getChildAt(g.fLayout.getChildCount() - 1));
        n.setImageViewRect(img, 5, 6, 7, 8);
        n.setImageViewAlpha(img, 0.5f);
        assertEquals(6, img.getY(), 0);
        assertEquals(7, img.getLayoutParams().width);
        assertEquals(0.5f, img.getAlpha(), 0);
    }

    @Test
    public void uiViewsNestMoveHideAndGoToTheBack() {
        View parent = n.initUIView(1), child = n.initUIView(2), other = n.initUIView(3);
        // A null parent adds to fLayout.
        n.addSubView(null, parent);
        n.addSubView(parent, other);
        n.addSubView(parent, child);
        assertSame(g.fLayout, parent.getParent());
        assertSame(parent, child.getParent());
        n.setRect(child, 5, 6, 70, 80);
        n.setAlpha(child, 0.5f);
        // Hiding uses INVISIBLE, so the view keeps its place in layout.
        n.setHide(child, true);
        n.setTouchEnable(child, true);
        assertEquals(80, child.getLayoutParams().height);
        assertEquals(5, child.getX(), 0);
        assertEquals(View.INVISIBLE, child.getVisibility());
        assertTrue(child.isClickable());
        // toBack moves the view to index 0 of its own parent, not of fLayout.
        n.toBack(child);
        assertEquals(0, ((ViewGroup) parent).indexOfChild(child));
        n.removeSubView(child);
        assertNull(child.getParent());
    }

    @Test
    public void indicatorStaysAboveLaterViewsEatsTouchesAndHoldsBackGameTouches() {
        n.createIndicator();
        assertTrue(n.isShowIndicator());
        View overlay = g.fLayout.getChildAt(g.fLayout.getChildCount() - 1);
        n.makeImageView(3, "dot", true, new int[2]);
        // Views added while the indicator is shown go beneath it.
        assertSame(overlay, g.fLayout.getChildAt(g.fLayout.getChildCount() - 1));
        assertTrue(overlay.dispatchTouchEvent(ev(MotionEvent.ACTION_DOWN, 1, 1)));
        // Game touches are dropped while the indicator shows; after dismissIndicator the same down
        // reaches the engine as touch0.
        g.GlobalOnTouchEvent(ev(MotionEvent.ACTION_DOWN, 1, 1), 0, 0);
        assertTrue(n.log.isEmpty());
        n.dismissIndicator();
        assertNull(overlay.getParent());
        g.GlobalOnTouchEvent(ev(MotionEvent.ACTION_DOWN, 1, 1), 0, 0);
        assertEquals(Arrays.asList("touch0"), n.log);
    }
}
