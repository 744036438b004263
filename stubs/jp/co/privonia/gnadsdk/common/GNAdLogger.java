// Stand-in for the Gene ad SDK (ad service, not rebuilt here): SDK logger, writing to android.util.Log.
package jp.co.privonia.gnadsdk.common;

import android.content.Context;
import android.util.Log;

public class GNAdLogger {
    private static final GNAdLogger INSTANCE = new GNAdLogger();

    private GNAdLogger() {}

    public static GNAdLogger getInstance() {
        return INSTANCE;
    }

    /** The log level is not read from the manifest here. */
    public void setManifestMetaData(Context context) {}

    public void i(String tag, String message) {
        Log.i(tag, message);
    }

    public void e(String tag, String message) {
        Log.e(tag, message);
    }
}
