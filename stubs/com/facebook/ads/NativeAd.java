// Stand-in for the Facebook Audience Network SDK (ad service, not rebuilt here): native ad.
package com.facebook.ads;

public class NativeAd {
    public void destroy() {}
}
