// Stand-in for the Google Mobile Ads SDK (ad service, not rebuilt here): reward granted by a rewarded ad.
package com.google.android.gms.ads.rewarded;

/**
 * No getAmount here, unlike the SDK's RewardItem.
 */
public class RewardItem {
    private final String type;

    public RewardItem(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
