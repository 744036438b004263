// Stand-in for the AppLovin SDK (ad service, not rebuilt here): a loaded ad.
package com.applovin.sdk;

public class AppLovinAd {
}
