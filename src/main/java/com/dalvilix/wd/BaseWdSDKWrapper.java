/*
 * Keeps shared state and call routing for one ad platform: a subclass builds the platform's
 * wrapper objects, and this class stores them in per-format maps and sends the game's init, show,
 * close and hide-check calls to them. An init call keys the new wrapper by the game's slot number,
 * or by ad id for the two-step interstitial style, and later show, close and hide checks look it
 * up by that same key. initActivity comes first, because it sets the context, Activity and debug
 * flag and starts SDK setup after the permission step.
 */
package com.dalvilix.wd;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dalvilix.utils.AppUtils;
import com.dalvilix.utils.LogUtils;
import com.dalvilix.utils.ToastUtils;
import com.dalvilix.wd.grant.PermissionsResultAction;
import com.dalvilix.wd.listener.WAccountListener;
import com.dalvilix.wd.listener.WBannerListener;
import com.dalvilix.wd.listener.WBaseListener;
import com.dalvilix.wd.listener.WFullVideoListener;
import com.dalvilix.wd.listener.WInitListener;
import com.dalvilix.wd.listener.WInterstitial2Listener;
import com.dalvilix.wd.listener.WInterstitialListener;
import com.dalvilix.wd.listener.WPatchListener;
import com.dalvilix.wd.listener.WPayListener;
import com.dalvilix.wd.listener.WRewardVideoListener;
import com.dalvilix.wd.listener.WSpecAdListener;
import com.dalvilix.wd.wrapper.BannerWrapper;
import com.dalvilix.wd.wrapper.BaseWrapper;
import com.dalvilix.wd.wrapper.InterstitialWrapper;
import com.dalvilix.wd.wrapper.PatchWrapper;
import com.dalvilix.wd.wrapper.RewardVideoWrapper;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 广告SDK包装的公共部分：各平台实现抽象方法，游戏通过WdSDKProxy.$()调用其余方法。
 * 每个广告位(param)一个wrapper；"2"类广告按adId保存。
 */
public abstract class BaseWdSDKWrapper {
    private static final String TAG = "BaseWdSDKWrapper";

    /** 本平台不支持的功能返回的错误码 */
    public static final int CODE_NOT_SUPPORTED = -1;

    /**
     * Application context set by initActivity; getChannel passes it on, so calling getChannel
     * before initActivity reaches getPackageManager on null and throws NullPointerException.
     */
    public Context mContext;
    /**
     * Held weakly, so keeping the wrapper does not keep the game Activity alive; get() can return
     * null once that Activity has been collected.
     */
    public WeakReference<Activity> mActivity;
    /**
     * Starts false; this class only reports it through hasInitActivity.
     */
    public boolean mHasInitActivity;
    public boolean mHasInitApplication;
    public WInitListener mInitListener;
    /**
     * Debug flag given to initActivity and reported by isDebugMode.
     */
    public boolean mDebug;
    /**
     * Kept by initPay so that pay can report its failure; while it is null, pay only logs.
     */
    public WPayListener mPayListener;

    /**
     * Each map holds one wrapper per key; a second init with the same key replaces the entry
     * without calling destroyAd on the old wrapper.
     */
    public final Map<Integer, BannerWrapper> mBannerWrappers = new HashMap<>();
    public final Map<Integer, BannerWrapper> mNativeBannerWrappers = new HashMap<>();
    public final Map<Integer, PatchWrapper> mNativePatchWrappers = new HashMap<>();
    public final Map<Integer, InterstitialWrapper> mInterstitialWrappers = new HashMap<>();
    /**
     * Keyed by the ad id string rather than the slot number, so two slots that share an ad id
     * share one entry, and the later init wins.
     */
    public final Map<String, InterstitialWrapper> mInterstitial2Wrappers = new HashMap<>();
    public final Map<Integer, InterstitialWrapper> mNativeInterstitialWrappers = new HashMap<>();
    public final Map<String, InterstitialWrapper> mNativeInterstitial2Wrappers = new HashMap<>();
    public final Map<Integer, RewardVideoWrapper> mRewardVideoWrappers = new HashMap<>();

    // ---------------- 各平台实现 ----------------

    public abstract String getSdkVersion();

    /**
     * Run by initActivity after the permission step, whether permissions were granted or denied.
     */
    public abstract void initSDKActivity();

    public abstract void initSDKApplication(Application application, boolean debug);

    public abstract void initUnion(Activity activity, boolean debug, WInitListener initListener);

    public abstract void initAdvertise(Activity activity, boolean debug, WInitListener initListener);

    public abstract void getPermissions(Activity activity, PermissionsResultAction permissionsResultAction);

    public abstract String[] getPermissionsArrays();

    public abstract void firebaseEvent(String eventName, String param1, String param2);

    public abstract void reportEvent(String eventId, String label, String extra);

    public abstract void showPrivacyDialog(Activity activity, int currentType);

    public abstract String getWaterFallSetting(int adId, String field);

    public abstract void onQuitGame(Activity activity);

    public abstract void onCreate(Activity activity);

    public abstract void onResume(Activity activity);

    public abstract void onPause(Activity activity);

    public abstract void onDestroy(Activity activity);

    public abstract void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    public abstract void showSplashAd(Activity activity);

    public abstract String getSomeData();

    /**
     * Every wrapper factory gets the game's limit as extra and the slot number as param.
     */
    public abstract BannerWrapper getBannerWrapper(Activity activity, String adId, String openId, int extra, int param, WBaseListener listener);

    public abstract InterstitialWrapper getInterstitialWrapper(Activity activity, String adId, String openId, int extra, int param, WBaseListener listener);

    public abstract InterstitialWrapper getNativeInterstitialWrapper(Activity activity, String adId, String openId, int extra, int param, WBaseListener listener);

    public abstract BannerWrapper getNativeBannerWrapper(Activity activity, String adId, String openId, int extra, int param, WBaseListener listener);

    public abstract RewardVideoWrapper getRewardVideoWrapper(Activity activity, String adId, String openId, int extra, int param, WBaseListener listener);

    public abstract PatchWrapper getNativePatchWrapper(Activity activity, String adId, String openId, int extra, int param, WBaseListener listener);

    public abstract void jump2Market(Activity activity);

    // ---------------- 初始化 ----------------

    /**
     * 申请权限后(无论是否授予)初始化广告SDK
     */
    public void initActivity(Activity activity, boolean debug, WInitListener listener) {
        // The fields are set before getPermissions, so they are already in place whenever a
        // callback below runs initSDKActivity.
        mActivity = new WeakReference<>(activity);
        mContext = activity.getApplicationContext();
        mDebug = debug;
        mInitListener = listener;
        getPermissions(activity, new PermissionsResultAction() {
            @Override
            public void onGranted() {
                LogUtils.e(TAG, "initActivity---权限已授予");
                initSDKActivity();
            }

            @Override
            public void onDenied(String permission) {
                LogUtils.e(TAG, "initActivity---权限被拒绝:" + permission);
                initSDKActivity();
            }
        });
    }

    public boolean hasInitActivity() {
        return mHasInitActivity;
    }

    public boolean isDebugMode() {
        return mDebug;
    }

    // ---------------- Banner ----------------

    public void initBanner(Activity activity, String adId, String openId, int param, int limit, WBannerListener listener) {
        // Example: initBanner(a, "b1", o, 1, 3, l) stores getBannerWrapper(a, "b1", o, 3, 1, l)
        // under key 1.
        mBannerWrappers.put(param, getBannerWrapper(activity, adId, openId, limit, param, listener));
    }

    public void showBanner(int param) {
        showAd(mBannerWrappers, param, "showBanner");
    }

    public void closeBanner(int param) {
        // find logs and gives null when no initBanner ran for this slot, and the close is then
        // skipped.
        BannerWrapper wrapper = find(mBannerWrappers, param, "closeBanner");
        if (wrapper != null) {
            wrapper.closeBanner();
        }
    }

    /**
     * Wrappers are destroyed but stay in the map, so a later show on the same slot reaches a
     * destroyed wrapper unless init runs again.
     */
    public void onBannerDestroy(Activity activity) {
        destroyAll(mBannerWrappers);
    }

    // ---------------- 原生Banner ----------------

    public void initNativeBanner(Activity activity, String adId, String openId, int param, int limit, WBannerListener listener) {
        mNativeBannerWrappers.put(param, getNativeBannerWrapper(activity, adId, openId, limit, param, listener));
    }

    public void showNativeBanner(int param) {
        showAd(mNativeBannerWrappers, param, "showNativeBanner");
    }

    public void closeNativeBanner(int param) {
        BannerWrapper wrapper = find(mNativeBannerWrappers, param, "closeNativeBanner");
        if (wrapper != null) {
            wrapper.closeBanner();
        }
    }

    public void onNativeBannerDestroy(Activity activity) {
        destroyAll(mNativeBannerWrappers);
    }

    // ---------------- 原生贴片 ----------------

    public void initNativePatch(Activity activity, String adId, String openId, int param, int limit, WPatchListener listener) {
        mNativePatchWrappers.put(param, getNativePatchWrapper(activity, adId, openId, limit, param, listener));
    }

    public void showNativePatch(int param) {
        showAd(mNativePatchWrappers, param, "showNativePatch");
    }

    public void closeNativePatch(int param) {
        PatchWrapper wrapper = find(mNativePatchWrappers, param, "closeNativePatch");
        if (wrapper != null) {
            wrapper.closePatch();
        }
    }

    // ---------------- 插屏 ----------------

    public void initInterstitialAd(Activity activity, String adId, String openId, int param, int limit, WInterstitialListener listener) {
        mInterstitialWrappers.put(param, getInterstitialWrapper(activity, adId, openId, limit, param, listener));
    }

    public void showInterstitialAd(int param) {
        showAd(mInterstitialWrappers, param, "showInterstitialAd");
    }

    /**
     * Reads the map directly, so a slot that was never initialized gives a null wrapper and counts
     * as hidden.
     */
    public boolean isInterstitialAdHide(int param) {
        return isHide(mInterstitialWrappers.get(param));
    }

    public void onInterstitialAdDestroy(Activity activity) {
        destroyAll(mInterstitialWrappers);
    }

    /**
     * No listener yet: initInterstitialAd2_Over attaches one later, using the same ad id.
     */
    public void initInterstitialAd2(Activity activity, String adId, String openId, int param, int limit) {
        mInterstitial2Wrappers.put(adId, getInterstitialWrapper(activity, adId, openId, limit, param, null));
    }

    /**
     * Must follow initInterstitialAd2 for this ad id; otherwise the listener is dropped after the
     * log line.
     */
    public void initInterstitialAd2_Over(String adId, WInterstitial2Listener listener) {
        InterstitialWrapper wrapper = find(mInterstitial2Wrappers, adId, "initInterstitialAd2_Over");
        if (wrapper != null) {
            wrapper.setAdListener(listener);
        }
    }

    /**
     * param plays no part in the lookup, which uses the ad id alone.
     */
    public void showInterstitialAd2(String adId, int param) {
        showAd(mInterstitial2Wrappers, adId, "showInterstitialAd2");
    }

    public boolean isInterstitialAdHide2(String adId, int param) {
        return isHide(mInterstitial2Wrappers.get(adId));
    }

    public void onInterstitialAd2Destroy(Activity activity) {
        destroyAll(mInterstitial2Wrappers);
    }

    // ---------------- 原生插屏 ----------------

    public void initNativeInterstitialAd(Activity activity, String adId, String openId, int param, int limit, WInterstitialListener listener) {
        // Native interstitials have their own maps, so the same slot number can be used here and
        // in the plain interstitial map independently.
        mNativeInterstitialWrappers.put(param, getNativeInterstitialWrapper(activity, adId, openId, limit, param, listener));
    }

    public void showNativeInterstitialAd(int param) {
        showAd(mNativeInterstitialWrappers, param, "showNativeInterstitialAd");
    }

    public void closeNativeInterstitialAd(int param) {
        InterstitialWrapper wrapper = find(mNativeInterstitialWrappers, param, "closeNativeInterstitialAd");
        if (wrapper != null) {
            // Banners close through closeBanner, but an interstitial closes through dismissAd.
            wrapper.dismissAd();
        }
    }

    public boolean isNativeInterstitialAdHide(int param) {
        return isHide(mNativeInterstitialWrappers.get(param));
    }

    public void onNativeInterstitialAdDestroy(Activity activity) {
        destroyAll(mNativeInterstitialWrappers);
    }

    public void initNativeInterstitialAd2(Activity activity, String adId, String openId, int param, int limit) {
        // Same two-step scheme as initInterstitialAd2: the listener is null for now, and
        // initNativeInterstitialAd2_Over attaches one.
        mNativeInterstitial2Wrappers.put(adId, getNativeInterstitialWrapper(activity, adId, openId, limit, param, null));
    }

    public void initNativeInterstitialAd2_Over(String adId, WInterstitial2Listener listener) {
        InterstitialWrapper wrapper = find(mNativeInterstitial2Wrappers, adId, "initNativeInterstitialAd2_Over");
        if (wrapper != null) {
            wrapper.setAdListener(listener);
        }
    }

    public void showNativeInterstitialAd2(String adId, int param) {
        showAd(mNativeInterstitial2Wrappers, adId, "showNativeInterstitialAd2");
    }

    public boolean isNativeInterstitialAdHide2(String adId, int param) {
        return isHide(mNativeInterstitial2Wrappers.get(adId));
    }

    public void onNativeInterstitialAd2Destroy(Activity activity) {
        destroyAll(mNativeInterstitial2Wrappers);
    }

    // ---------------- 激励视频 ----------------

    public void initRewardVideo(Activity activity, String adId, String openId, int param, int limit, WRewardVideoListener listener) {
        // isRewardVideoHide returns true for this slot until this has run.
        mRewardVideoWrappers.put(param, getRewardVideoWrapper(activity, adId, openId, limit, param, listener));
    }

    public void showRewardVideo(int param) {
        showAd(mRewardVideoWrappers, param, "showRewardVideo");
    }

    public boolean isRewardVideoHide(int param) {
        return isHide(mRewardVideoWrappers.get(param));
    }

    public void onRewardVideoDestroy(Activity activity) {
        destroyAll(mRewardVideoWrappers);
    }

    // ---------------- 本平台不支持的功能 ----------------

    public void initFullVideo(Activity activity, String adId, String openId, int param, int limit, WFullVideoListener listener) {
        // Reports failure through the listener at once, with the same slot, so listener must not
        // be null.
        LogUtils.e(TAG, "Topon平台不支持'全屏视频'");
        listener.onAdFailed(param, "Topon平台不支持'全屏视频'");
    }

    public void showFullVideo(int param) {
        // Only logs; no listener is called when a full video is shown.
        LogUtils.e(TAG, "Topon平台不支持'全屏视频'---param:" + param);
    }

    /**
     * Always true, so full video never counts as showable.
     */
    public boolean isFullVideoHide(int param) {
        return true;
    }

    /**
     * Like initFullVideo, this fails at once through the listener, which must not be null.
     */
    public void initSpecAd(Activity activity, String adId, String openId, int param, int limit, WSpecAdListener listener) {
        LogUtils.e(TAG, "Topon平台不支持'特殊广告'");
        listener.onAdFailed(param, "Topon平台不支持'特殊广告'");
    }

    public void showSpecAd(int param) {
        LogUtils.e(TAG, "Topon平台不支持'特殊广告'---param:" + param);
    }

    public void closeSpecAd(int param) {
        LogUtils.e(TAG, "Topon平台不支持'特殊广告'---param:" + param);
    }

    public void clickSpecAd(int param) {
        LogUtils.e(TAG, "Topon平台不支持'特殊广告'---param:" + param);
    }

    public boolean isSpecAdHide(int param) {
        return true;
    }

    public void clickNativeInterstitialAd(int param) {
        LogUtils.e(TAG, "Topon平台不支持点击'原生插屏广告'---param:" + param);
    }

    /**
     * The listener is stored before the failure call, so later pay calls can report through it
     * too.
     */
    public void initPay(Activity activity, WPayListener listener) {
        mPayListener = listener;
        LogUtils.e(TAG, "Topon平台不支持支付");
        listener.initPayFailed("Topon平台不支持支付");
    }

    public void pay(Activity activity, String goodsName, String goodsDesc, int price, int param) {
        LogUtils.e(TAG, "Topon平台不支持支付---goodsName:" + goodsName + ", price:" + price);
        if (mPayListener != null) {
            mPayListener.payFailed(param, "Topon平台不支持支付");
        }
    }

    /**
     * Answers at once with CODE_NOT_SUPPORTED; logout, verified and sendInfo below answer the same
     * way.
     */
    public void login(Activity activity, WAccountListener.LoginListener listener) {
        listener.onLogin(CODE_NOT_SUPPORTED, "Topon平台不支持登录");
    }

    public void logout(Activity activity, WAccountListener.LogoutListener listener) {
        listener.onLogout(CODE_NOT_SUPPORTED, "Topon平台不支持登出");
    }

    public void verified(Activity activity, WAccountListener.VerifiedListener listener) {
        listener.onVerified(CODE_NOT_SUPPORTED, "Topon平台不支持实名认证");
    }

    public void sendInfo(Activity activity, String jsonStr, WAccountListener.SendInfoListener listener) {
        listener.onSendInfo(CODE_NOT_SUPPORTED, "Topon平台不支持上报信息");
    }

    /**
     * Always false, because login here never succeeds.
     */
    public boolean isLogin() {
        return false;
    }

    public void showCustomerService(Activity activity) {
        LogUtils.e(TAG, "Topon平台不支持客服");
    }

    public void jump(Activity activity, int type) {
        LogUtils.e(TAG, "Topon平台不支持跳转---type:" + type);
    }

    // ---------------- 其他 ----------------

    public String getChannel() {
        // Reads the "channel" meta-data as text, or null when it is absent; a numeric value comes
        // back as its text form.
        return AppUtils.getApplicationMetaData(mContext, "channel");
    }

    public void tdEvent(String eventId, String label) {
        // This method and umengEvent both pass an empty extra to the platform's reportEvent.
        reportEvent(eventId, label, "");
    }

    public void umengEvent(String eventId, String label) {
        reportEvent(eventId, label, "");
    }

    /**
     * 没有网络连接时提示
     */
    public void checkNetwork(Activity activity) {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager is treated the same as having no active network.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            LogUtils.e(TAG, "checkNetwork---网络未连接");
            ToastUtils.showShort(activity.getApplicationContext(), "网络未连接，请检查网络设置");
        }
    }

    /**
     * This hook and the lifecycle hooks down to onActivityResult do nothing here; a platform
     * subclass may override them.
     */
    public void registerAppUpdateReceiver(Activity activity) {
    }

    public void unregisterAppUpdateReceiver() {
    }

    public void checkAppUpdate() {
    }

    public void onStart(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onRestart(Activity activity) {
    }

    public void onNewIntent(Activity activity, Intent intent) {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public boolean onBackPressed(Activity activity) {
        return false;
    }

    // ---------------- wrapper ----------------

    private <K, W extends BaseWrapper<?>> W find(Map<K, W> wrappers, K key, String method) {
        W wrapper = wrappers.get(key);
        if (wrapper == null) {
            LogUtils.e(TAG, method + "---" + key + "未初始化，请先调用对应的init方法");
        }
        return wrapper;
    }

    /**
     * Shows the wrapper stored under key when one is present; a missing wrapper is only logged by
     * find.
     */
    private <K, W extends BaseWrapper<?>> void showAd(Map<K, W> wrappers, K key, String method) {
        W wrapper = find(wrappers, key, method);
        if (wrapper != null) {
            wrapper.showAd();
        }
    }

    /**
     * 没有wrapper、没有开关数据或免广告时隐藏广告按钮
     */
    private boolean isHide(BaseWrapper<?> wrapper) {
        // Checked left to right, with null first, so canShow and mAdBean are read only on an
        // existing wrapper; the ad is hidden if any one test holds.
        return wrapper == null || !wrapper.canShow || wrapper.mAdBean.isFree();
    }

    private void destroyAll(Map<?, ? extends BaseWrapper<?>> wrappers) {
        // Calls destroyAd on every wrapper in the map and removes none of them.
        for (BaseWrapper<?> wrapper : wrappers.values()) {
            wrapper.destroyAd();
        }
    }
}
