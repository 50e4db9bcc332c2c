/*
 * Gives a launcher Activity two steps of the startup path: passing permission answers on to the ad
 * SDK wrapper, and starting the game's own Activity by class name.
 */
package com.dalvilix.wd;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.dalvilix.utils.AppUtils;
import com.dalvilix.utils.LogUtils;

/**
 * 开屏界面的公共部分：跳转到游戏主Activity，权限回调交给WdSDKProxy
 */
public class BaseSplashAdActivity extends Activity {
    private static final String TAG = "BaseSplashAdActivity";

    /**
     * 跳转到'AndroidManifest.xml'中'MAIN_ACTIVITY'指定的主Activity
     */
    public void jump2MainPage() {
        String mainActivity = AppUtils.getApplicationMetaData(getApplicationContext(), "MAIN_ACTIVITY");
        // A missing or empty value only logs, and nothing is started, so the user stays on this
        // screen.
        if (TextUtils.isEmpty(mainActivity)) {
            LogUtils.e(TAG, "请检查'AndroidManifest.xml'文件中的'MAIN_ACTIVITY'标签元素");
            return;
        }
        Intent intent = new Intent();
        // setClassName with this Context looks the class up inside this app's package, so the
        // meta-data must hold the full class name.
        intent.setClassName(this, mainActivity);
        startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        WdSDKProxy.$().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
