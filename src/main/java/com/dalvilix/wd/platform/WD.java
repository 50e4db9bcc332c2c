/*
 * Splash-screen entry point that only forwards the Activity, debug flag and listener to
 * WdSDKProxy.$().initActivity.
 */
package com.dalvilix.wd.platform;

import android.app.Activity;

import com.dalvilix.wd.WdSDKProxy;
import com.dalvilix.wd.listener.WInitListener;

/**
 * 开屏界面初始化广告SDK的入口
 */
public class WD {

    public static void initActivity(Activity activity, boolean debug, WInitListener listener) {
        WdSDKProxy.$().initActivity(activity, debug, listener);
    }
}
