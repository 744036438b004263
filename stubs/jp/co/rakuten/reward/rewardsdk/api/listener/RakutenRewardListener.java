// Stand-in for the Rakuten Reward SDK (ad service, not rebuilt here).
package jp.co.rakuten.reward.rewardsdk.api.listener;

import jp.co.rakuten.reward.rewardsdk.api.data.MissionAchievementData;
import jp.co.rakuten.reward.rewardsdk.api.data.RakutenRewardUser;
import jp.co.rakuten.reward.rewardsdk.api.status.Status;

public interface RakutenRewardListener {
    void onSDKStateChanged(Status status);

    void onUserUpdated(RakutenRewardUser user);

    void onUnclaimedAchievement(MissionAchievementData achievement);
}
