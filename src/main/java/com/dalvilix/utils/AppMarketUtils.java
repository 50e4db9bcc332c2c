/*
 * Opens a package's detail page in one particular app store, and only logs when that store cannot
 * be started.
 */
package com.dalvilix.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class AppMarketUtils {

    private static final String TAG = "AppMarketUtils";
    public static final String OPPO_MARKET = "com.oppo.market";

    /**
     * 打开OPPO应用商店中packageName的详情页
     */
    public static void toOppoMarket(Context context, String packageName) {
        // Any failure, such as no Activity being able to handle the intent, is caught and logged,
        // so the caller gets no error back.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
            intent.setPackage(OPPO_MARKET);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            LogUtils.e(TAG, "toOppoMarket---Exception:", e);
        }
    }
}
