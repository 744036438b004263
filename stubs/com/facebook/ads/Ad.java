// Stand-in for the Facebook Audience Network SDK (ad service, not rebuilt here): an ad, as listeners get it.
package com.facebook.ads;

public interface Ad {
}
