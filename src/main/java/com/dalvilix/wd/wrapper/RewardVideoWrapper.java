/*
 * Fixes the listener type to WRewardVideoListener so subclasses can call onAdComplete.
 */
package com.dalvilix.wd.wrapper;

import com.dalvilix.wd.listener.WRewardVideoListener;

public abstract class RewardVideoWrapper extends BaseWrapper<WRewardVideoListener> {
}
