package jp.selvevik.globalClass;

import com.dropbox.auth.DropboxSession;

/**
 * Dropbox sign-in for the engine (Native.loginDropbox). The sign-in leaves the app; the next
 * onResume reports its outcome once through Native.callbackDropboxResult.
 */
public class DropBoxUtility {
    private final Global global;
    // The sign-in waiting for its outcome; set from the engine's thread, read on the UI thread.
    private volatile DropboxSession session;

    public DropBoxUtility(Global global) {
        this.global = global;
    }

    /**
     * secretTypeAccess goes to the sign-in service as it is.
     */
    public void action(String key, String secret, byte[] secretTypeAccess) {
        DropboxSession s = new DropboxSession(key, secret, secretTypeAccess);
        session = s;
        s.startAuthentication(global.activity);
    }

    /**
     * On success the engine gets the access token key and secret; on failure two empty strings.
     */
    public void onResume() {
        DropboxSession s = session;
        if (s == null) return;
        session = null;
        if (s.finishAuthentication()) {
            global.mNative.callbackDropboxResult(true, s.getTokenKey(), s.getTokenSecret());
        } else {
            global.mNative.callbackDropboxResult(false, "", "");
        }
    }
}
