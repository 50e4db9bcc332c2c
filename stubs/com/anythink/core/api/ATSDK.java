package com.anythink.core.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

/**
 * Stand-in for the TopOn (AnyThink) SDK entry point; the real SDK is not served by any registry.
 * It remembers whether the SDK was started and answers ad requests on the main looper.
 */
public class ATSDK {

    private static boolean sInited;
    private static boolean sNetworkLogDebug;
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    public static void init(Context context, String appId, String appKey) {
        sInited = !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appKey);
    }

    public static String getSDKVersionName() {
        // A fixed string here, where the TopOn SDK returns its version name.
        return "stand-in";
    }

    public static void setNetworkLogDebug(boolean debug) {
        sNetworkLogDebug = debug;
    }

    public static void integrationChecking(Context context) {
    }

    public static boolean isCnSDK() {
        return true;
    }

    public static void testModeDeviceInfo(Context context, final DeviceInfoCallback callback) {
        final String info = "{\"package\":\"" + context.getPackageName() + "\",\"debug\":" + sNetworkLogDebug + "}";
        post(new Runnable() {
            @Override
            public void run() {
                callback.deviceInfo(info);
            }
        });
    }

    /** The error an ad load meets, or null when the SDK is started and the placement id is set. */
    public static AdError checkLoad(String placementId) {
        if (!sInited) {
            return new AdError("2002", "SDK not initialized: call ATSDK.init first");
        }
        if (TextUtils.isEmpty(placementId)) {
            return new AdError("3001", "placement id is empty");
        }
        return null;
    }

    /** Answers are handed back on the main looper, as the real SDK does. */
    public static void post(Runnable runnable) {
        sMainHandler.post(runnable);
    }
}
