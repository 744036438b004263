// Stand-in for the Rakuten Reward SDK (ad service, not rebuilt here): SDK connection state.
package jp.co.rakuten.reward.rewardsdk.api.status;

public enum Status {
    ONLINE,
    OFFLINE
}
