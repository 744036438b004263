// Stand-in for the Rakuten Reward SDK (ad service, not rebuilt here): the (not logged in) user.
package jp.co.rakuten.reward.rewardsdk.api.data;

public class RakutenRewardUser {
    public int getUnclaimed() {
        return 0;
    }
}
