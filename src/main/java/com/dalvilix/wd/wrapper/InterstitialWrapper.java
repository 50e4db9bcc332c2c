/*
 * Base for interstitial wrappers; dismissAd does nothing unless a subclass overrides it.
 */
package com.dalvilix.wd.wrapper;

import com.dalvilix.wd.listener.WBaseListener;

public abstract class InterstitialWrapper extends BaseWrapper<WBaseListener> {

    /**
     * 关闭正在展示的广告(原生插屏由游戏关闭)
     */
    public void dismissAd() {
    }
}
