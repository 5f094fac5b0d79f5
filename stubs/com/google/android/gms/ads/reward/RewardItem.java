// Stand-in for com.google.android.gms.ads.reward.RewardItem (Google Mobile Ads SDK): the reward
// of a watched video. The app reads nothing from it.
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
