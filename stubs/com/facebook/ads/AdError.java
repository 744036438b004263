// Stand-in for the Facebook Audience Network SDK (ad service, not rebuilt here): a load error.
package com.facebook.ads;

public class AdError {
    /** The error every stand-in Facebook load failure gives. */
    public static final AdError NO_FILL = new AdError("No fill");

    private final String errorMessage;

    public AdError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
