package jp.selvevik.globalClass;

import android.media.AudioAttributes;
import android.media.SoundPool;

/**
 * The game's audio. The engine plays its sounds through the pool; the life cycle pauses and
 * resumes them, and the activity releases them when it is destroyed.
 */
public class Sound {
    private static final int MAX_STREAMS = 16;

    public Global global;
    public SoundPool soundPool;

    public void init(Global _global) {
        global = _global;
        soundPool = new SoundPool.Builder()
                .setMaxStreams(MAX_STREAMS)
                .setAudioAttributes(new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_GAME)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .build())
                .build();
    }

    /**
     * Called once a frame from the render thread. The pool mixes on its own thread, so there is
     * nothing to step here.
     */
    public void loop() {
    }

    /**
     * Resumes only the streams that onStop paused.
     */
    public void onStart() {
        if (soundPool != null) soundPool.autoResume();
    }

    public void onStop() {
        if (soundPool != null) soundPool.autoPause();
    }

    public void SoundEngine_Teardown() {
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
    }
}
