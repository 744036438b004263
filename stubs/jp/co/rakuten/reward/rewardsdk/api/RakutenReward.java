// Stand-in for the Rakuten Reward SDK (ad service, not rebuilt here): never online, no user logged
// in (status OFFLINE, not opted out, 0 unclaimed achievements); actions do nothing.
package jp.co.rakuten.reward.rewardsdk.api;

import jp.co.rakuten.reward.rewardsdk.api.data.RakutenRewardUser;
import jp.co.rakuten.reward.rewardsdk.api.listener.RakutenRewardListener;
import jp.co.rakuten.reward.rewardsdk.api.status.Status;

public final class RakutenReward {
    private static final RakutenReward INSTANCE = new RakutenReward();
    private final RakutenRewardUser user = new RakutenRewardUser();

    private RakutenReward() {}

    public static RakutenReward getInstance() {
        return INSTANCE;
    }

    public void setListener(RakutenRewardListener listener) {}

    public void logAction(String actionCode) {}

    public void openPortal() {}

    public Status getStatus() {
        return Status.OFFLINE;
    }

    public boolean isOptedOut() {
        return false;
    }

    public RakutenRewardUser getUser() {
        return user;
    }
}
