/*
 * Drives a GLSurfaceView at a fixed target frame rate. onSurfaceCreated marks the surface for
 * setup and sets the frame period from FPS. The next onSurfaceChanged sets the viewport,
 * initializes the native surface and copies view sizes into Global and AdController statics.
 * onDrawFrame runs sound, the native main loop and the ad controller while the app is active, then
 * waits until one frame period has passed since the previous frame. init must supply the Global
 * before the surface callbacks run.
 */
package jp.selvevik.globalClass;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import java.util.concurrent.TimeUnit;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class myRenderer
        implements GLSurfaceView.Renderer {


    private Global global;

    /**
     * Frame period in nanoseconds; at the default 30 FPS it is floor(1e9/30) = 33,333,333.
     */
    private long sycleTime;
    private long lastTime=0;

    boolean isDoInit;

    int sasasa = 0;
    /**
     * Starts at -1, so the first surface change only raises it to 0 and drawing continues. A later
     * change raises it to 1, which pauses drawing until a UI-thread runnable resets it to 0.
     */
    int uiCheckState = -1;
    int uiCheckFrameCount = 0;
    private int FPS = 30;

    public void init(Global _global){
        global = _global;
    }

    @Override
    public void onDrawFrame(GL10 gl) {

        // 描画
        if(uiCheckState > 0){
            Global.trace("uiCheckState", uiCheckFrameCount);

            // Only the first paused frame posts the reset, so one runnable is queued per pause;
            // later paused frames just count.
            if(uiCheckFrameCount == 0){
                global.activity.runOnUiThread(
                        new Runnable(){
                            public void run(){
                                Global.trace("uiCheckState end");
                                uiCheckState = 0;
                                uiCheckFrameCount = 0;
                            }
                        }
                );
            }

            uiCheckFrameCount++;

            return;
        }

        global.sound.loop();

        if(global.isActive == true)
        {
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            global.mNative.mainLoop(-1);
            global.adCtr.mainloop();
        }
        else{
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        }

        long nowTime = System.nanoTime();
        long runTime = nowTime - lastTime;
        // One millisecond is held back from the sleep and covered by the busy loop below. If a
        // frame took 10 ms at 30 FPS, the thread sleeps about 22.3 ms and spins for the rest. On
        // the first frame lastTime is 0, so neither wait happens.
        long waitTime = (sycleTime - runTime) - (1000*1000*1);

        if (waitTime>0){
            try {
                TimeUnit.NANOSECONDS.sleep(waitTime);
            }
            catch (InterruptedException e) {}
        }

        while (sycleTime - (System.nanoTime() - lastTime)>0){}

        lastTime = System.nanoTime();
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        // 画面サイズが変わったときに呼ばれる
        Global.trace("@@@@@ onSurfaceChanged initSurface _width", width, height, global.windowSizeX, global.windowSizeY);

        // Setup runs once per created surface; size changes without a new onSurfaceCreated are
        // ignored.
        if(isDoInit == false)
        {

            return;
        }

        // サーフェス初期化済みにして
        isDoInit = false;

        uiCheckState++;
        uiCheckFrameCount = 0;

        GLES20.glViewport(0, 0, width, height);
        global.mNative.initSurface(global.windowSizeX, global.windowSizeY, global.glViewSizeX, global.glViewSizeY, global.glViewCenterOffsetX, global.glViewCenterOffsetY, 1, 1, width, height, global.glViewScale, 1.0f);
        // 予め取得していたサーフェスのサイズを保存

        global.glviewFrameSizeW = width;
        global.glviewFrameSizeH = height;

        AdController.glViewSizeX = global.glViewSizeX;
        AdController.glViewSizeY = global.glViewSizeY;
        AdController.glViewScale = global.glViewScale;
        Global.trace("check glViewScale onSurfaceChanged", AdController.glViewScale);

        AdController.gapRetina4X =global.gapRetina4X;
        AdController.gapRetina4Y = global.gapRetina4Y ;

        AdController.originalScreenSizeX = global.originalScreenSizeX;
        AdController.originalScreenSizeY = global.originalScreenSizeY;

        // Sound restarts only when a sound object exists and the app is active.
        if(global.sound != null)
        {
            if(global.isActive)
            {
                global.sound.onStart();
            }
        }
        global.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                global.checkNotch();
            }
        });
        global.setFullScreen();
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        Global.trace("@@@@@ onSurfaceCreated @@@@@");
        isDoInit = true;
        global.mNative.onSurfaceCreated();
        setFPS(FPS);
    }

    public void setFPS(final int FPS){
        //ターゲットFPSに対応した現在実行できているフレームごとにかかる理想経過時間を算出
        this.FPS = FPS;
        double frameNanos = (double)TimeUnit.SECONDS.toNanos(1)/(double)this.FPS;
        sycleTime = (long)(Math.floor(frameNanos));

    }

}
