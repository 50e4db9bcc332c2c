/*
 * Reward video callbacks; RewardVideoManager calls onAdComplete when the reward event arrives.
 */
package com.dalvilix.wd.listener;

public interface WRewardVideoListener extends WBaseListener {
    void onAdComplete(int param);
}
