// Stand-in for the Facebook Audience Network SDK (ad service, not rebuilt here): rewarded video
// (only declared by the callers, never used).
package com.facebook.ads;

public class RewardedVideoAd {
}
