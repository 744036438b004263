// Stand-in for the Rakuten Reward SDK (ad service, not rebuilt here): lifecycle hooks, no-ops.
package jp.co.rakuten.reward.rewardsdk.api.activity;

import android.app.Activity;

public final class RakutenRewardLifecycle {
    private RakutenRewardLifecycle() {}

    public static void onCreate(Activity activity) {}

    public static void onStart(Activity activity) {}

    public static void onResume(Activity activity) {}

    public static void onPause(Activity activity) {}

    public static void onDestroy() {}
}
