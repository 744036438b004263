// Stand-in for the Tenjin attribution SDK (Tenjin service, not rebuilt here).
package com.tenjin.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * One shared instance, created by the first getInstance call. Nothing leaves the device: event
 * names that would have been sent (not opted out) are recorded in sentEvents.
 */
public class TenjinSDK {
    /** Test hook: names passed to eventWithName while not opted out, in order. */
    public static final List<String> sentEvents = new ArrayList<>();

    private static TenjinSDK instance;

    private boolean optedOut;

    private TenjinSDK() {
    }

    /**
     * The context and API key are ignored here, while Tenjin's SDK configures the instance with
     * the key.
     */
    public static synchronized TenjinSDK getInstance(Context context, String apiKey) {
        if (instance == null) {
            instance = new TenjinSDK();
        }
        return instance;
    }

    /** Test hook: forgets the shared instance and the recorded events. */
    public static synchronized void reset() {
        instance = null;
        sentEvents.clear();
    }

    public void optIn() {
        optedOut = false;
    }

    public void optOut() {
        optedOut = true;
    }

    /** Nothing to connect to here. */
    public void connect() {
    }

    public void eventWithName(String name) {
        if (!optedOut) {
            sentEvents.add(name);
        }
    }
}
