// Stand-in for the Rakuten Reward SDK (ad service, not rebuilt here): an achieved mission.
package jp.co.rakuten.reward.rewardsdk.api.data;

public class MissionAchievementData {
}
