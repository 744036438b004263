// Stands in for the Dropbox sign-in service (the app-key/secret login flow, not rebuilt here).
// A session answers "not signed in" unless a test calls signInNext first. Test hooks:
// signInNext(tokenKey, tokenSecret) makes the next finishAuthentication succeed with those tokens
// (then the hook resets); lastStarted is the last session whose sign-in was started, with the
// app key, secret and access type it was given.
package com.dropbox.auth;

import android.content.Context;

public class DropboxSession {
    private static String nextTokenKey;
    private static String nextTokenSecret;
    public static DropboxSession lastStarted;

    public final String appKey;
    public final String appSecret;
    public final byte[] accessType;
    private String tokenKey;
    private String tokenSecret;

    public DropboxSession(String appKey, String appSecret, byte[] accessType) {
        this.appKey = appKey;
        this.appSecret = appSecret;
        this.accessType = accessType;
    }

    public static void signInNext(String tokenKey, String tokenSecret) {
        nextTokenKey = tokenKey;
        nextTokenSecret = tokenSecret;
    }

    // The real service opens its sign-in page here.
    public void startAuthentication(Context context) {
        lastStarted = this;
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
