// Stand-in for the Google Mobile Ads SDK (ad service, not rebuilt here): ad request and error codes.
package com.google.android.gms.ads;

import android.os.Bundle;

public class AdRequest {
    public static final int ERROR_CODE_INVALID_REQUEST = 1;
    public static final int ERROR_CODE_NO_FILL = 3;

    private final Bundle extras;

    private AdRequest(Bundle extras) {
        this.extras = extras;
    }

    /** The extras given for the adapter (one adapter is kept), for tests to read. */
    public Bundle getNetworkExtrasBundle(Class<?> adapterClass) {
        // Any adapter class gets this one bundle here, whereas the SDK gives null for a class
        // never added.
        return extras;
    }

    public static class Builder {
        private Bundle extras;

        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) {
            this.extras = extras;
            return this;
        }

        public AdRequest build() {
            return new AdRequest(extras);
        }
    }
}
