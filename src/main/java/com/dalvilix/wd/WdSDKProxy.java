/*
 * Static entry point that returns the wrapper from WdSDKWrapper.getInstance.
 */
package com.dalvilix.wd;

import com.dalvilix.wd.topon.WdSDKWrapper;

/**
 * 游戏调用广告SDK的入口
 */
public class WdSDKProxy {

    public static BaseWdSDKWrapper $() {
        return WdSDKWrapper.getInstance();
    }
}
