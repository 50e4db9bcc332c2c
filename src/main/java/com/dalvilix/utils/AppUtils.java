/*
 * Reads manifest meta-data and package info, returning null when the value or package is missing,
 * and ends the game by finishing an Activity and then killing its own process.
 */
package com.dalvilix.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class AppUtils {

    private static final String TAG = "AppUtils";

    /**
     * 读取'AndroidManifest.xml'中application下的meta-data，数字和布尔值也以文本返回；没有时返回null
     */
    public static String getApplicationMetaData(Context context, String name) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            // A Bundle with no meta-data and a key with no value both give null; other values go
            // through String.valueOf, so an integer 3 comes back as "3".
            if (metaData == null || metaData.get(name) == null) {
                return null;
            }
            return String.valueOf(metaData.get(name));
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.e(TAG, "getApplicationMetaData---Exception:", e);
            return null;
        }
    }

    public static PackageInfo getPackageInfo(Context context, String packageName) {
        // Flags 0 asks only for the basic PackageInfo; a package that is not installed is logged
        // and gives null.
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.e(TAG, "getPackageInfo---Exception:", e);
            return null;
        }
    }

    /**
     * 退出游戏进程
     */
    public static void exitGameProcess(Activity activity) {
        // finish is called first and the process is then killed at once, so no code after this
        // call runs.
        activity.finish();
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
