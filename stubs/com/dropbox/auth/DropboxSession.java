// Stands in for the Dropbox sign-in service (the app-key/secret login flow, not rebuilt here).
// A session answers "not signed in" unless a test calls signInNext first. Test hook:
// signInNext(tokenKey, tokenSecret) makes the next finishAuthentication succeed with those tokens
// (then the hook resets).
package com.dropbox.auth;

import android.content.Context;

public class DropboxSession {
    private static String nextTokenKey;
    private static String nextTokenSecret;

    private String tokenKey;
    private String tokenSecret;

    // The real service takes the app key, the app secret and the access type.
    public DropboxSession(String appKey, String appSecret, byte[] accessType) {
    }

    public static void signInNext(String tokenKey, String tokenSecret) {
        nextTokenKey = tokenKey;
        nextTokenSecret = tokenSecret;
    }

    // The real service opens its sign-in page here.
    public void startAuthentication(Context context) {
    }

    // True when the user signed in; the tokens are then available.
    public boolean finishAuthentication() {
        if (nextTokenKey == null) return false;
        tokenKey = nextTokenKey;
        tokenSecret = nextTokenSecret;
        nextTokenKey = nextTokenSecret = null;
        return true;
    }

    public String getTokenKey() {
        return tokenKey;
    }

    public String getTokenSecret() {
        return tokenSecret;
    }
}
