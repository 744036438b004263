/*
 * Global is the shared hub of an Android game shell that hosts native code in a GLSurfaceView.
 * Static parts hold debug and locale flags, small point, size and rect value types, and logging
 * helpers. The instance is built by init, which must run before any other instance method, because
 * those methods dereference activity, mNative, glview and the other subsystems that init assigns.
 * checkWindowSize maps the real display onto a 480 by 320 (landscape) or 320 by 480 (portrait)
 * logical space, widened along the long side. That mapping sizes the GL view, scales touches and
 * shrinks again in checkNotch. The lifecycle methods pass each event on to the subsystems and to
 * native code, and onPause starts a self-rescheduling loop that keeps calling native mainLoop for
 * a bounded number of ticks.
 */
package jp.selvevik.globalClass;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.opengl.EGL14;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.view.DisplayCutoutCompat;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.Task;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

public class Global {
    //////////////////////////////////////////////
    ////////
    ////////　static
    ////////
    //////////////////////////////////////////////
    public static final int SNS_REQUEST_CODE = 761;
    /**
     * Only isDebugTrace is read in the shown code; it gates all three logging helpers.
     */
    public static boolean isDebug = false;
    public static boolean isDebugTrace = false;
    /**
     * Set in init and again in onStart from the locale language ("ko" or "ja"); the two checks are
     * exclusive, so at most one of these flags is true.
     */
    public static boolean isLocation_Korea;
    public static boolean isLocation_Japan;
    public static float glviewFrameSizeW;
    public static float glviewFrameSizeH;
    public final static String PHPURL = "https://ap.gamestudio.example/php/";
    public final static String GLOBAL_TRACKING_ID = "UA-XXXXXXXX-X";

    //////////////////////////////////////////////
    ////////
    ////////　global Class
    ////////
    //////////////////////////////////////////////
    public static class mMotionEvent {
        int count;
        ArrayList<CGPoint> point = new ArrayList<CGPoint>();
        int action;
    }

    /**
     * Built only through CGRectMake; origin and size are fresh objects made by the CGPointMake and
     * CGSizeMake factories.
     */
    public static class CGRect {
        public CGPoint origin;
        CGSize size;

        CGRect(float x, float y, float width, float height) {
            origin = Global.CGPointMake(x, y);
            size = Global.CGSizeMake(width, height);
        }

    }

    public static CGRect CGRectMake(float x, float y, float width, float height) {
        return new CGRect(x, y, width, height);
    }

    public static class CGPoint {
        public float x;
        public float y;

        CGPoint(float _x, float _y) {
            x = _x;
            y = _y;
        }
    }

    public static class CGSize {
        public float width;
        public float height;

        CGSize(float _w, float _h) {
            width = _w;
            height = _h;
        }

    }

    public static CGSize CGSizeMake(float _w, float _h) {
        return new CGSize(_w, _h);
    }

    public static CGPoint CGPointMake(float _x, float _y) {
        return new CGPoint(_x, _y);
    }

    /**
     * The double overload narrows both values to float, so precision beyond float is lost.
     */
    public static CGPoint CGPointMake(double _x, double _y) {
        return new CGPoint((float) _x, (float) _y);
    }

    /**
     * Joins every argument with a trailing comma, for example trace("a", 1) gives "a,1,". It logs
     * at debug level under a tag that counts up as mydebug1, mydebug2 and so on, and does nothing
     * unless isDebugTrace is set.
     */
    public static void trace(Object... datas) {
        if (isDebugTrace == false) return;
        String istr = "";
        for (int i = 0; i < datas.length; i++) {
            istr = istr + datas[i] + ",";
        }
        // isAddSpace starts false and flips on every logged call, so the 1st, 3rd, 5th and later
        // odd calls end with an extra space.
        isAddSpace = !isAddSpace;
        if (isAddSpace) {
            istr = istr + " ";
        }
        traceCount++;
        Log.d("mydebug" + traceCount, istr);
    }

    /**
     * Same comma joining as trace but at warning level, under the caller's tag, with no counter or
     * alternating space.
     */
    public static void logWarn(String tag, Object... datas) {
        if (isDebugTrace == false) return;
        String istr = "";
        for (int i = 0; i < datas.length; i++) {
            istr = istr + datas[i] + ",";
        }
        Log.w(tag, istr);
    }

    /**
     * Same comma joining as logWarn but at debug level; it is also silent unless isDebugTrace is
     * set.
     */
    public static void log(String tag, Object... datas) {
        if (isDebugTrace == false) return;
        String istr = "";
        for (int i = 0; i < datas.length; i++) {
            istr = istr + datas[i] + ",";
        }
        Log.d(tag, istr);
    }

    //////////////////////////////////////////////
    ////////
    ////////　instance
    ////////
    //////////////////////////////////////////////

    public Activity activity;
    public Utility util;
    public Native mNative;
    public Sound sound;
    public AdController adCtr;
    public myRenderer render;
    public GLSurfaceView glview;
    public FrameLayout fLayout;
    public Game game;
    public PurchaseUtility store;
    /**
     * Logical screen size in game units; after checkWindowSize it equals originalScreenSizeX and
     * originalScreenSizeY.
     */
    public float windowSizeX, windowSizeY;
    /**
     * Holds the widened logical long side from the last checkWindowSize, for example 711.11 for a
     * 2400 by 1080 landscape display.
     */
    public float windowSizeHojiForNotch;
    public float originalScreenSizeX, originalScreenSizeY;
    /**
     * Intermediate widening per side, in logical units, while checkWindowSize runs; it is reset to
     * 0 at the end of that method, so touch mapping subtracts nothing.
     */
    public float gapRetina4X, gapRetina4Y;
    /**
     * Device pixels per logical unit. checkWindowSize recomputes it from the floored pixel size of
     * the GL view so that the two agree exactly.
     */
    public float glViewScale;
    public float android_dip;
    /**
     * Pixel gap, floored, between the display and the scaled logical area on each side; it is only
     * stored here.
     */
    public int glViewCenterOffsetX;
    public int glViewCenterOffsetY;
    public int glViewSizeX;
    public int glViewSizeY;
    /**
     * Pixel size of the display with width and height swapped to match the orientation; checkNotch
     * subtracts cutout insets from it.
     */
    public int android_windowSizeX, android_windowSizeY;
    public Class<?> activityClass;
    public String TRACKING_ID = "";
    public String versionName = "";
    public int versionCode = 0;
    /**
     * When non-null at onStart, the share result is reported to native code; onResume clears it,
     * so each value is reported at most once.
     */
    public String snsShareName = null;
    /**
     * The value -1 means a plain share; any other value reports a card share under the name with
     * "_card" appended.
     */
    public int snsShareCardNo = -1;
    /**
     * Cleared in onPause and onStop and set in onStart, init and onWindowFocusChanged; a focus
     * gain restarts sound only while this flag is false.
     */
    public boolean isActive = true;
    public boolean isDeviceAU = false;
    public boolean isDeviceSoftbank = false;
    public android.app.Application.ActivityLifecycleCallbacks multiplayCallBacks = null;
    public AlarmUtility alarm;
    public String UUID = "";
    public String deviceUUID = "";
    public DropBoxUtility dropBoxUtil;
    public String marketURL = "market://details?id=";
    public EGLContext mainEGLContext;
    public EGLConfig asyncLoaderEGLConfig;
    public EGLContext asyncLoaderEGLContext;
    /**
     * Started in init and quit in onDestroy.
     */
    public HandlerThread asyncLoaderThread;
    /**
     * Makes checkNotch run its setup at most once per instance.
     */
    private boolean isCheckNotch = false;
    private static boolean isAddSpace;
    private static int traceCount;


    /**
     * The short side is fitted first (landscape: 1080 px high gives scale 1080/320 = 3.375). The
     * long side is then widened, here (2400/3.375 - 480)/2 = 115.56 per side, so
     * originalScreenSizeX becomes 711.11. On a narrower display such as 1024 by 768, the gap goes
     * negative and is clamped to 0. The long side is then fitted instead, giving scale 1024/480 =
     * 2.133, and the short side is letterboxed: glViewSizeY = 682 and an offset of 42.
     */
    public void checkWindowSize(int _width, int _height) {
        trace("checkWindowSize _width", _width, _height);
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            windowSizeX = 480.0f;
            originalScreenSizeX = 480.0f;
            windowSizeY = 320.0f;
            originalScreenSizeY = 320.0f;
            // The orientation comes from the configuration, not from the arguments, so the pair is
            // swapped to make _width the long side in landscape.
            if (_width < _height) {
                int tmp = _width;
                _width = _height;
                _height = tmp;
            }
            glViewScale = _height / originalScreenSizeY;
            trace("check glViewScale checkWindowSizeA", glViewScale, originalScreenSizeY, _height);

            gapRetina4X = (_width / glViewScale - 480) / 2;
            if (gapRetina4X < 0) {
                gapRetina4X = 0.0f;
                glViewScale = _width / 480.0f;
            }
            // Adds both widened gaps to the logical long side and stores the result in two fields
            // at once.
            windowSizeHojiForNotch = originalScreenSizeX += gapRetina4X * 2;
        } else {

            windowSizeX = 320.0f;
            originalScreenSizeX = 320.0f;
            windowSizeY = 480.0f;
            originalScreenSizeY = 480.0f;
            // In portrait _width must be the short side, so the values are swapped when the width
            // is larger.
            if (_width > _height) {
                int tmp = _width;
                _width = _height;
                _height = tmp;
            }
            glViewScale = (_width / originalScreenSizeX);
            trace("check glViewScale checkWindowSizeB", glViewScale, originalScreenSizeX, _width);
            // Uses 480 here because the long side in portrait is the Y axis.
            gapRetina4Y = (_height / glViewScale - 480) / 2;
            if (gapRetina4Y < 0) {
                gapRetina4Y = 0.0f;
                glViewScale = _height / 480.0f;
            }
            windowSizeHojiForNotch = originalScreenSizeY += gapRetina4Y * 2;
        }
        // Nearly 0 for widened displays, because the scaled logical area already fills the long
        // side; non-zero only in the letterbox case.
        float gapX = (float) Math.floor((_width - originalScreenSizeX * glViewScale) / 2.0);
        float gapY = (float) Math.floor((_height - originalScreenSizeY * glViewScale) / 2.0);
        glViewCenterOffsetX = (int) gapX;
        glViewCenterOffsetY = (int) gapY;
        trace("_width", _width, _height, glViewScale);
        // Floored so that the layout receives whole pixels; the scale below is then recomputed
        // from these integers.
        glViewSizeX = (int) Math.floor(originalScreenSizeX * glViewScale);
        glViewSizeY = (int) Math.floor(originalScreenSizeY * glViewScale);
        // The ratio is taken along the larger logical axis. For 2400 by 1080 this gives
        // glViewSizeX / 711.11, which is 3.375 again, so touch division matches the real view
        // size.
        if (originalScreenSizeX > originalScreenSizeY) {
            glViewScale = glViewSizeX / originalScreenSizeX;
        } else {
            glViewScale = glViewSizeY / originalScreenSizeY;
        }
        trace("_width_width", gapRetina4Y, glViewCenterOffsetY, glViewScale, originalScreenSizeY);
        windowSizeX = originalScreenSizeX;
        windowSizeY = originalScreenSizeY;
        gapRetina4Y = 0;
        gapRetina4X = 0;

        // Keeps the oriented pixel size so that checkNotch can subtract insets and call this
        // method again.
        android_windowSizeX = _width;
        android_windowSizeY = _height;
        trace("check glViewScale checkWindowSize", glViewScale);
    }

    /**
     * The order of steps matters here. The native library loads before any native call, and every
     * subsystem is constructed before the init calls on game, sound and adCtr run. The window size
     * is computed before the GL view is added at that size, and the EGL settings are applied
     * before setRenderer.
     */
    public void init(Class<?> actiClass, Activity context) {
        // Native.myGameNew below would fail to link if this library were not loaded first.
        System.loadLibrary("androidBridge");
        Native.myGameNew();

        activity = context;
        fLayout = new FrameLayout(activity);
        fLayout.setBackgroundColor(Color.argb(255, 255, 255, 255));
        // The white background shows wherever the GL view, sized by checkWindowSize, does not
        // cover the layout.
        activity.setContentView(fLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        //TouchEventの誤タップ防止
        fLayout.setMotionEventSplittingEnabled(false);

        // Setting the flag with an equal mask turns hardware acceleration on for the window.
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        // Both flags are reset first, so a language other than "ja" or "ko" leaves both false.
        isLocation_Japan = isLocation_Korea = false;
        if (activity.getResources().getConfiguration().locale.getLanguage().equals("ja")) {
            isLocation_Japan = true;
        } else if (activity.getResources().getConfiguration().locale.getLanguage().equals("ko")) {
            isLocation_Korea = true;
        }

        android.util.DisplayMetrics metrics = new android.util.DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        android_dip = metrics.density;
        trace("test", "density=" + metrics.density);
        trace("test", "densityDpi=" + metrics.densityDpi);
        trace("test", "scaledDensity=" + metrics.scaledDensity);
        trace("test", "widthPixels=" + metrics.widthPixels);
        trace("test", "heightPixels=" + metrics.heightPixels);
        trace("test", "xDpi=" + metrics.xdpi);
        trace("test", "yDpi=" + metrics.ydpi);

        // These size queries feed only the trace output; the sizing input is taken again further
        // down.
        android.graphics.Point size = new android.graphics.Point();
        activity.getWindowManager().getDefaultDisplay().getSize(size);

        android.graphics.Point sizeReal = new android.graphics.Point();
        // getRealSize is used only on API 17 and later; on older devices sizeReal stays 0,0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            activity.getWindowManager().getDefaultDisplay().getRealSize(sizeReal);
        }
        trace("test", size.x, size.y, sizeReal.x, sizeReal.y);


        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Looks up the platform's status bar height resource by name, for logging only.
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int statusBarHeight = activity.getResources().getDimensionPixelSize(resourceId);
        trace("test status_bar_height", statusBarHeight, "  ", dm.widthPixels, dm.heightPixels);

        game = new Game();
        util = new Utility(this);
        adCtr = new AdController();
        sound = new Sound();
        store = new PurchaseUtility(this);
        mNative = new Native(this);
        dropBoxUtil = new DropBoxUtility(this);
        alarm = new AlarmUtility(this);

        // These run after every constructor above, so each init can reach the other subsystems
        // through this.
        game.init(this);
        sound.init(this);
        adCtr.init(this);

        activityClass = actiClass;

        try {
            //バージョンコード・ネーム取得
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            // From API 28 the long version code is read and cast to int; older devices use the
            // deprecated int field. The value is also saved through native code.
            if (packageInfo != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    versionCode = (int) packageInfo.getLongVersionCode();
                } else {
                    versionCode = packageInfo.versionCode;
                }
                mNative.saveInt("versionCode", versionCode);
                versionName = packageInfo.versionName;
            }

        } catch (PackageManager.NameNotFoundException e) {

        }

        // On KitKat and later the real display size is used, including areas under system bars.
        // The app hides those bars in setFullScreen, so the game area covers them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            android.graphics.Point point = new android.graphics.Point(0, 0);
            activity.getWindowManager().getDefaultDisplay().getRealSize(point);
            trace("check glViewScale point", point.x, point.y);
            checkWindowSize(point.x, point.y);
        } else {
            checkWindowSize(metrics.widthPixels, metrics.heightPixels);
        }

        // The renderer is initialized before it is attached by setRenderer below.
        render = new myRenderer();
        render.init(this);
        // Every touch is consumed and passed on with zero offsets, so its coordinates are relative
        // to the GL view.
        glview = new GLSurfaceView(activity) {
            public boolean onTouchEvent(MotionEvent event) {
                GlobalOnTouchEvent(event, 0, 0);
                return true;
            }
        };
        // Started before mNative.initGraphicsUtil runs.
        asyncLoaderThread = new HandlerThread("asyncLoader");
        asyncLoaderThread.start();
        mNative.initGraphicsUtil();

        // GLSurfaceView requires this call and the config chooser to be set before setRenderer, or
        // it throws.
        glview.setEGLContextClientVersion(2);

        glview.setEGLConfigChooser(new GLSurfaceView.EGLConfigChooser() {
            // Shared scratch buffer for attribute queries, reused across calls.
            int[] getter = new int[1];

            // Returns 0 when the query fails, so a failed lookup reads as a size of 0.
            private int findConfigAttrib(EGL10 egl, EGLDisplay display, EGLConfig config, int attributeType) {
                if (egl.eglGetConfigAttrib(display, config, attributeType, getter)) {
                    return getter[0];
                }
                return 0;
            }

            // Picks among configs that can render OpenGL ES 2.0. An RGB565 config with no alpha is
            // preferred, and RGBA8888 is the fallback. If neither exists, null is returned.
            @Override
            public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
                int[] attrList = {
                        EGL10.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                        EGL10.EGL_NONE
                };
                // The first eglChooseConfig call passes a null array, which only reports how many
                // configs match. The second fills the array and reuses versions as its count
                // output.
                int[] versions = new int[2];
                egl.eglInitialize(display, versions);

                int[] numofconfigs = new int[1];
                egl.eglChooseConfig(display, attrList, null, 0, numofconfigs);

                int count = numofconfigs[0];

                EGLConfig[] Configs = new EGLConfig[count];
                egl.eglChooseConfig(display, attrList, Configs, count, versions);

                // The 999 sentinels make the first matching config win. A later one replaces it
                // only if its depth and its stencil are both strictly smaller: after (16,8), a
                // (0,8) config is not taken.
                int Depth = 999;
                int Stencil = 999;
                EGLConfig Config565 = null;
                int Depth8 = 999;
                int Stencil8 = 999;
                EGLConfig Config8 = null;

                for (int i = 0; i < count; i++) {
                    EGLConfig config = Configs[i];
                    int d = findConfigAttrib(egl, display, config,
                            EGL10.EGL_DEPTH_SIZE);
                    int s = findConfigAttrib(egl, display, config,
                            EGL10.EGL_STENCIL_SIZE);

                    int r = findConfigAttrib(egl, display, config,
                            EGL10.EGL_RED_SIZE);
                    int g = findConfigAttrib(egl, display, config,
                            EGL10.EGL_GREEN_SIZE);
                    int b = findConfigAttrib(egl, display, config,
                            EGL10.EGL_BLUE_SIZE);
                    int a = findConfigAttrib(egl, display, config,
                            EGL10.EGL_ALPHA_SIZE);
                    if (r == 5 && g == 6 && b == 5 && a == 0) {
                        if (d < Depth && s < Stencil) {
                            Config565 = config;
                            Depth = d;
                            Stencil = s;
                            trace("セット");
                        }
                    }
                    if (r == 8 && g == 8 && b == 8 && a == 8) {
                        if (d < Depth8 && s < Stencil8) {
                            Config8 = config;
                            Depth8 = d;
                            Stencil8 = s;
                            trace("セット");
                        }
                    }

                }
                // RGB565 wins whenever any matching config was found; the 8888 result is used only
                // otherwise.
                if (Config565 != null) {
                    return Config565;
                } else {
                    return Config8;
                }
            }
        });


        glview.setRenderer(render);
        trace("local.glViewOverScaleX*glViewSizeX", glViewSizeX, glViewSizeY);
        // The view is sized to the floored logical area in pixels, not to MATCH_PARENT.
        fLayout.addView(glview, new FrameLayout.LayoutParams(glViewSizeX, glViewSizeY));

        // Keeps the display on while the activity is shown, and lets the volume keys control the
        // music stream.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // Runs before mNative.getUUID, so the UUID field is read after this call.
        DataBroadcastReceiver.getDeviceUUID(this);
        UUID = mNative.getUUID();
        isActive = true;

        Global.trace("isEmulator Build.BRAND", Build.BRAND, Build.DEVICE, Build.FINGERPRINT, Build.HARDWARE, Build.MODEL, Build.MANUFACTURER, Build.PRODUCT);
    }

    /**
     * The cutout setup runs only on API 28 and later. The window is first allowed into short-edge
     * cutouts, and the listener then decides once whether to keep that.
     */
    public void checkNotch() {
        if (isCheckNotch) return;
        isCheckNotch = true;
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            activity.getWindow().setAttributes(lp);

            // The listener is attached to the root view, so it receives the window's insets as
            // they are applied.
            ViewCompat.setOnApplyWindowInsetsListener(
                    activity.findViewById(android.R.id.content).getRootView(),
                    new OnApplyWindowInsetsListener() {
                        // Stays false until the first dispatch with a non-null cutout, so the
                        // adjustment runs once even though the listener fires on every insets
                        // change.
                        boolean isSet = false;

                        @Override

                        public WindowInsetsCompat onApplyWindowInsets(View v,

                                                                      WindowInsetsCompat insets) {
                            trace("onApplyWindowInsets_screen", insets.hasStableInsets(), insets.hasSystemWindowInsets());
                            trace("onApplyWindowInsets_screen_不変", insets.getStableInsetTop(), insets.getStableInsetBottom(), insets.getStableInsetLeft(), insets.getStableInsetRight());
                            trace("onApplyWindowInsets_screen_可変", insets.getSystemWindowInsetTop(), insets.getSystemWindowInsetBottom(), insets.getSystemWindowInsetLeft(), insets.getSystemWindowInsetRight());
                            DisplayCutoutCompat displayCutout = insets.getDisplayCutout();
                            if (displayCutout != null && !isSet) {
                                trace("   onApplyWindowInsets_screen_ノッチ", displayCutout.getSafeInsetTop(), displayCutout.getSafeInsetBottom(), displayCutout.getSafeInsetLeft(), displayCutout.getSafeInsetRight());
                                List<Rect> rects = displayCutout.getBoundingRects();
                                for (Rect r : rects) {
                                    trace("     onApplyWindowInsets_screen_Rect", r.top, r.bottom, r.left, r.right);
                                }
                                // A non-zero cutout top that is smaller than the stable top inset
                                // (the status bar) is raised to that inset, so both are cleared
                                // together.
                                int t = displayCutout.getSafeInsetTop();

                                if (t != 0 && t < insets.getStableInsetTop())
                                    t = insets.getStableInsetTop();
                                int b = displayCutout.getSafeInsetBottom();
                                // Native code receives the insets in logical units; a false answer
                                // means the game does not handle the cutout itself.
                                boolean isKazuo;
                                if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                                    // In landscape only the left and right insets count. For
                                    // example, 135 px at scale 3.375 is 40 logical units.
                                    isKazuo = mNative.onNotchSize(true, displayCutout.getSafeInsetLeft() / glViewScale, displayCutout.getSafeInsetRight() / glViewScale);
                                    if (isKazuo == false) {
                                        // The window loses both side insets, for example 2400 -
                                        // 2*135 = 2130 px, before checkWindowSize runs again
                                        // below.
                                        android_windowSizeX -= displayCutout.getSafeInsetLeft() + displayCutout.getSafeInsetRight();
                                    }
                                } else {
                                    // In portrait the adjusted top and the bottom inset are sent.
                                    // For example, t = 100 px at scale 3.375 gives 29.6 logical
                                    // units.
                                    isKazuo = mNative.onNotchSize(false, t / glViewScale, b / glViewScale);
                                    if (isKazuo == false) {
                                        android_windowSizeY -= t + b;
                                    }
                                }

                                if (isKazuo == false) {
                                    WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                                    // Moves the window back out of the cutout and resizes the GL
                                    // view to the reduced area; the next onSurfaceChanged hands
                                    // the reduced size on to the engine.
                                    lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
                                    activity.getWindow().setAttributes(lp);
                                    checkWindowSize(android_windowSizeX, android_windowSizeY);
                                    trace("onApplyWindowInsets_ノッチ無し", glViewSizeX, glViewSizeY);
                                    render.isDoInit = true;
                                    glview.setLayoutParams(new FrameLayout.LayoutParams(glViewSizeX, glViewSizeY));
                                }
                                // Set after any cutout, whichever way native code answered, so
                                // later insets changes are ignored.
                                isSet = true;

                            }
                            // The insets are returned unconsumed, so child views still receive
                            // them.
                            return insets;

                        }

                    });
        }
    }

    /**
     * Runs on the UI thread, because window and decor view flags may only be changed there. While
     * an edit text is open the system bars are shown; otherwise they are hidden in sticky
     * immersive mode.
     */
    public void setFullScreen() {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                trace("setFullScreen", editText != null);
                if (editText != null) {

                    // On API 30 and later both paths run, because the KitKat check below is also
                    // true.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && activity.getWindow().getInsetsController() != null) {
                        activity.getWindow().getInsetsController().show(WindowInsets.Type.statusBars() | WindowInsets.Type.navigationBars());
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                    }

                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && activity.getWindow().getInsetsController() != null) {
                        activity.getWindow().getInsetsController().hide(WindowInsets.Type.statusBars() | WindowInsets.Type.navigationBars());
                        activity.getWindow().getInsetsController().setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
                    }


                    // The layout flags let content extend under the bars. IMMERSIVE_STICKY lets a
                    // swipe reveal the bars briefly, and they hide again without any extra code.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        int systemUiFlags = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                                View.SYSTEM_UI_FLAG_FULLSCREEN |
                                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                        activity.getWindow().getDecorView().setSystemUiVisibility(systemUiFlags);
                    }
                }
            }

        });
    }

    /**
     * Locale flags are read again because the language may change while the activity is stopped.
     */
    public void onStart() {
        trace("@@@@@ onStart @@@@@");
        isLocation_Japan = isLocation_Korea = false;
        if (activity.getResources().getConfiguration().locale.getLanguage().equals("ja")) {
            isLocation_Japan = true;
        } else if (activity.getResources().getConfiguration().locale.getLanguage().equals("ko")) {
            isLocation_Korea = true;
        }
        if (adCtr != null) {
            adCtr.onStart();
        }
        isActive = true;
        mNative.appOnStart();
        if (snsShareName != null) {
            trace("onPostSNS", snsShareName, snsShareCardNo);
            // A card share passes the name with "_card" appended; the ranking end scene is shown
            // only when native code returns true.
            if (snsShareCardNo == -1) {
                mNative.onPostSNS(snsShareName, -1);
            } else {
                if (mNative.onPostSNS(snsShareName + "_card", snsShareCardNo)) {
                    mNative.rankingEndCardScene();
                }
            }
        }
    }

    /**
     * Setting the count to -1 ends a background loop left running from onPause at its next tick.
     * snsShareName is cleared after onStart has reported it.
     */
    public void onResume() {
        trace("@@@@@ onResume @@@@@");
        backgroundLoopCount = -1;
        snsShareName = null;

        // GLSurfaceView needs onResume to restart its render thread after onPause.
        glview.onResume();
        if (adCtr != null) {
            adCtr.onResume();
        }
        if (multiplayCallBacks != null) {
            multiplayCallBacks.onActivityResumed(activity);
        }
        if (dropBoxUtil != null) {
            dropBoxUtil.onResume();
        }

    }

    /**
     * A non-null value keeps the system bars visible in setFullScreen, and the edit text is closed
     * in onPause and onStop.
     */
    public Native.MyEditText editText;

    /**
     * Stops rendering and sound, then starts the background loop. The editText close comes last,
     * after native code has been told of the pause.
     */
    public void onPause() {
        trace("@@@@@ onPause @@@@@");
        glview.onPause();
        isActive = false;
        if (sound != null) {
            sound.onStop();
        }
        if (adCtr != null) {
            adCtr.onPause();
        }
        if (multiplayCallBacks != null) {
            multiplayCallBacks.onActivityPaused(activity);
        }
        mNative.appOnPause();


        // 300 ticks at 33 ms each keep mainLoop running for about 10 seconds, unless native code
        // stops it sooner or onResume or onDestroy sets the count to -1.
        backgroundLoopCount = 300;
        backgroundLoop();


        if (editText != null) {
            editText.closeEditText(false, true);
        }
    }

    /**
     * Repeats the sound stop and edit text close of onPause, so they also happen if onStop arrives
     * after a pause that skipped them.
     */
    public void onStop() {
        trace("@@@@@ onStop @@@@@");
        isActive = false;
        if (sound != null) {
            sound.onStop();
        }
        if (adCtr != null) {
            adCtr.onStop();
        }
        mNative.appOnStop();
        if (editText != null) {
            editText.closeEditText(false, true);
        }
    }

    /**
     * Ticks left in the background loop; any negative value stops it at the next tick.
     */
    public int backgroundLoopCount = -1;

    /**
     * Each tick makes a new HandlerThread, runs once after 33 ms, schedules the next tick on
     * another new thread, and then quits its own.
     */
    public void backgroundLoop() {
        final HandlerThread looperThread = new HandlerThread("backgroundLoop");
        looperThread.start();
        final Handler h = new Handler(looperThread.getLooper());
        h.postDelayed(new Runnable() {
            public void run() {
                // The count is read once and then decremented. Starting at 300, mainLoop gets 300,
                // 299 and so on down to 0, 301 calls in all, and the tick that reads -1 ends the
                // loop.
                int count = backgroundLoopCount;
                if (count >= 0) backgroundLoopCount--;
                // The || short-circuits, so mainLoop is not called once the count is negative. A
                // false result from mainLoop also ends the loop.
                if ((count < 0) || mNative.mainLoop(count) == false) {
                    trace("@@@@@ backgroundLoop end @@@@@");
                } else {

                    backgroundLoop();
                }
                // Quitting after scheduling is safe, because the next tick runs on its own new
                // thread.
                looperThread.quit();
            }
        }, 33);
    }

    /**
     * The count is set to -1 first, so the background loop stops at its next tick; the loader
     * thread is then quit and native code is told last.
     */
    public void onDestroy() {
        trace("@@@@@ onDestroy @@@@@");
        backgroundLoopCount = -1;
        if (adCtr != null) {
            adCtr.onDestroy();
        }
        if (store != null) {
            store.onDestroy();
        }
        if (multiplayCallBacks != null) {
            multiplayCallBacks.onActivityDestroyed(activity);
        }
        if (sound != null) {
            sound.SoundEngine_Teardown();
        }
        if (mNative != null) {
            mNative.textureLoadThread.shutdownNow();
        }
        asyncLoaderThread.quit();
        mNative.appOnDestroy();
    }

    /**
     * Back always returns true, so the activity never finishes on its own. Native code can block
     * the press, the ad controller can take it, and otherwise the end alert is shown.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (!mNative.onPressBackButton()) return true;
                if (adCtr != null) {
                    if (adCtr.onEndKeyDown()) {
                        return true;
                    }
                }
                mNative.showEndAlert();
                return true;
        }
        // Other keys return false, so the activity's default handling still applies.
        return false;
    }


    /**
     * Sound restarts only on a focus gain while inactive, which happens after onPause or onStop.
     * Every focus gain reapplies full screen, since dialogs and edit text can bring the bars back.
     */
    public void onWindowFocusChanged(boolean hasFocus) {
        trace("@@@@@ onWindowFocusChanged @@@@@", hasFocus);
        if (hasFocus == true && isActive == false) {
            isActive = true;
            if (sound != null) {
                sound.onStart();
            }
        }
        if (hasFocus) {
            setFullScreen();
        }
    }

    /**
     * Creates a throwaway ES 2.0 context on a SurfaceTexture surface just to read
     * GL_MAX_RENDERBUFFER_SIZE, then destroys it. When it returns, the calling thread has no
     * current EGL context.
     */
    public int getGLMaxBufferSize() {
        EGL10 mEgl = (EGL10) EGLContext.getEGL();
        EGLDisplay mEglDisplay = mEgl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
        int[] version = new int[8];
        mEgl.eglInitialize(mEglDisplay, version);

        int[] attrList = {EGL10.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT, EGL10.EGL_NONE};
        EGLConfig[] mEglConfig = new EGLConfig[1];
        mEgl.eglChooseConfig(mEglDisplay, attrList, mEglConfig, 1, version);
        // The surface needs a window to attach to, and a SurfaceTexture on texture name 0 supplies
        // one without any view.
        SurfaceTexture texture = new SurfaceTexture(0);
        EGLSurface mEglSurface = mEgl.eglCreateWindowSurface(mEglDisplay, mEglConfig[0], texture, null);

        // Without this attribute the context would be created for ES 1.x, and the query would not
        // use the ES 2.0 limits.
        int[] contextAttrs = {EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL10.EGL_NONE};
        EGLContext mEglContext = mEgl.eglCreateContext(mEglDisplay, mEglConfig[0], EGL10.EGL_NO_CONTEXT, contextAttrs);
        mEgl.eglMakeCurrent(mEglDisplay, mEglSurface, mEglSurface, mEglContext);

        int[] maxSize = new int[1];
        GLES20.glGetIntegerv(GLES20.GL_MAX_RENDERBUFFER_SIZE, maxSize, 0);

        // The context is unbound before it is destroyed, and the texture is released last.
        mEgl.eglMakeCurrent(mEglDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
        mEgl.eglDestroyContext(mEglDisplay, mEglContext);
        mEgl.eglDestroySurface(mEglDisplay, mEglSurface);
        texture.release();
        return maxSize[0];
    }


    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {

    }

    /**
     * Picks the API 16+ call and falls back to the deprecated method on older versions.
     */
    public static void setBackgroundDrawable(View v, Drawable d) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            v.setBackground(d);
        } else {
            v.setBackgroundDrawable(d);
        }
    }

    /**
     * imageView.setImageAlpha needs API 16; the older setAlpha(int) is used below that.
     */
    public static void setAlpha(ImageView imageView, int alpha) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            imageView.setImageAlpha(alpha);
        } else {
            imageView.setAlpha(alpha);
        }
    }

    public void checkMemory() {
        ActivityManager activityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
    }

    /**
     * Native code receives 1 when the review info arrives, 2 when the launched flow completes, and
     * -1 if the request fails. Play does not report whether a review was actually left, so 2 only
     * means the flow ended.
     */
    void showInAppReview() {
        trace("showInAppReview");
        final ReviewManager manager = ReviewManagerFactory.create(activity);
        manager.requestReviewFlow().addOnCompleteListener(new OnCompleteListener<ReviewInfo>() {
            @Override
            public void onComplete(Task<ReviewInfo> requestTask) {
                if (requestTask.isSuccessful()) {
                    mNative.onInAppReview(1);
                    trace("showInAppReview 成功");
                    ReviewInfo reviewInfo = requestTask.getResult();
                    // The launch uses the ReviewInfo from this request's result.
                    manager.launchReviewFlow(activity, reviewInfo).addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(Task<Void> flowTask) {
                            mNative.onInAppReview(2);
                            trace("showInAppReview フロー終了");
                        }
                    });
                } else {
                    trace("showInAppReview 失敗");
                    mNative.onInAppReview(-1);
                }
            }
        });
    }

    /**
     * Sends every pointer to native code in logical units, the one that caused the event with its
     * action and the others as moves. Each pixel position
     * plus the view's left and top is divided by glViewScale, then the gaps are subtracted (0
     * after checkWindowSize). Example at scale 2.133: x = 640 maps to 300.
     */
    public void GlobalOnTouchEvent(MotionEvent event, float left, float top) {
        // 0:その他 1:移動 2:離す -1:キャンセル
        int action = 0;

        if (mNative.scaleGesture != null) {
            mNative.scaleGesture.onTouchEvent(event);
        } else {
            // Without a detector, the flag is cleared so that touches are never dropped as part of
            // a pinch.
            mNative.isScaleGestureAction = false;
        }
        // Down events keep action 0, and appTouchesBeganAsync is called even if the event is
        // dropped below.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                mNative.appTouchesBeganAsync();
                break;
            case MotionEvent.ACTION_MOVE:
                action = 1;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                action = 2;
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                action = -1;
                break;
            default:
                break;
        }
        // Touches are dropped while a scale gesture or an indicator is active, after the detector
        // and the began call have already seen the event.
        if (mNative.isScaleGestureAction) {
            return;
        }
        if (mNative.isShowIndicator()) {
            return;
        }

        // Pointer ids are offset by 1, so the first finger is id 1.
        for (int i = 0; i < event.getPointerCount(); i++) {
            // Only the pointer at the action index carries the event's action; the others are
            // reported as moves (1). For example, when a second finger lifts, the first finger is
            // sent as 1 and the second as 2.
            mNative.appTouches(
                    event.getPointerId(i) + 1,
                    (event.getX(i) + left) / glViewScale - gapRetina4X,
                    (event.getY(i) + top) / glViewScale - gapRetina4Y,
                    i == event.getActionIndex() ? action : 1);
        }

    }
}
