/*
 * Connects a script layer to the WdSDKProxy services through static entry points. Each entry point
 * parses its string arguments into ints where needed and forwards them to WdSDKProxy.$(), mostly
 * by posting to the UI thread of the shared Activity in mActivity. Results travel back through
 * listeners created in the init, login, pay and account methods, and each event is routed through
 * sendCallBack. sendCallBack turns the event into a JSON text and runs a script function named
 * after the event through ConchJNI.RunJS. The on* methods forward lifecycle events with mActivity,
 * and onCreate also runs SDK setup and an update check.
 */
package com.dalvilix.wd.platform;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.dalvilix.utils.LogUtils;
import com.dalvilix.utils.ToastUtils;
import com.dalvilix.wd.WdSDKProxy;
import com.dalvilix.wd.grant.PermissionsManager;
import com.dalvilix.wd.listener.WAccountListener;
import com.dalvilix.wd.listener.WBannerListener;
import com.dalvilix.wd.listener.WFullVideoListener;
import com.dalvilix.wd.listener.WInitListener;
import com.dalvilix.wd.listener.WInterstitial2Listener;
import com.dalvilix.wd.listener.WInterstitialListener;
import com.dalvilix.wd.listener.WPatchListener;
import com.dalvilix.wd.listener.WPayListener;
import com.dalvilix.wd.listener.WRewardVideoListener;
import com.dalvilix.wd.listener.WSpecAdListener;

import layaair.game.browser.ConchJNI;

public class LWD {
    /**
     * Tag passed to every LogUtils call in this class.
     */
    private final static String TAG = "LWD";

    /**
     * Shared Activity read by nearly every method: the UI-thread posts, the SDK calls and the
     * toasts all use it. It is public and assigned from outside. While it is null, onCreate only
     * logs and returns, and every method that calls mActivity.runOnUiThread throws
     * NullPointerException.
     */
    public static Activity mActivity;

    /**
     * Registers the app-update receiver on every call. It starts an update check only when both
     * the external-storage read and write permissions are already granted; nothing here requests
     * them, so without them the check is skipped. Called only from onCreate, after SDK init;
     * onDestroy unregisters the receiver that this registers.
     */
    private static void checkAppUpdate() {
        WdSDKProxy.$().registerAppUpdateReceiver(mActivity);
        String[] perms = new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        if (PermissionsManager.getInstance().hasAllPermissions(mActivity, perms)) {
            WdSDKProxy.$().checkAppUpdate();
        }
    }

    /**
     * Parses param on the caller's thread before posting, so a non-numeric or null string throws
     * NumberFormatException back to the caller and nothing is posted. Only the SDK call itself
     * runs on the UI thread. Most string-taking methods below use this parse-then-post pattern.
     */
    public static void clickNativeInterstitialAd(String param){
        LogUtils.e(TAG,"clickNativeInterstitialAd---param:" + param);
        final int paramInt = Integer.parseInt(param);
        // runOnUiThread runs the task at once when already on the UI thread and otherwise queues
        // it. From a background thread, this method can therefore return before the SDK call has
        // happened.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WdSDKProxy.$().clickNativeInterstitialAd(paramInt);
            }
        });
    }

    /**
     * The spec-ad methods take an int directly, so unlike the string-based methods they have no
     * parse step and no NumberFormatException path.
     */
    public static void clickSpecAd(final int param){
        LogUtils.e(TAG,"clickSpecAd---param:" + param);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WdSDKProxy.$().clickSpecAd(param);
            }
        });
    }

    /**
     * Same parse-then-post shape as clickNativeInterstitialAd; the parsed value reaches the SDK
     * unchanged, so "2" becomes 2.
     */
    public static void closeBanner(String param){
        LogUtils.e(TAG,"closeBanner---param:" + param);
        final int paramInt = Integer.parseInt(param);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WdSDKProxy.$().closeBanner(paramInt);
            }
        });
    }

    public static void closeNativeBanner(String param){
        LogUtils.e(TAG,"closeNativeBanner---param:" + param);
        final int paramInt = Integer.parseInt(param);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WdSDKProxy.$().closeNativeBanner(paramInt);
            }
        });
    }

    public static void closeNativeInterstitialAd(String param){
        LogUtils.e(TAG,"closeNativeInterstitialAd---param:" + param);
        final int paramInt = Integer.parseInt(param);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WdSDKProxy.$().closeNativeInterstitialAd(paramInt);
            }
        });
    }

    /**
     * The native-patch close takes the same single parsed int as the banner and interstitial
     * closes.
     */
    public static void closeNativePatch(String param){
        LogUtils.e(TAG,"closeNativePatch---param:" + param);
        final int paramInt = Integer.parseInt(param);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WdSDKProxy.$().closeNativePatch(paramInt);
            }
        });
    }

    public static void closeSpecAd(final int param){
        LogUtils.e(TAG,"closeSpecAd---param:" + param);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WdSDKProxy.$().closeSpecAd(param);
            }
        });
    }

    /**
     * Runs synchronously on the caller's thread with no UI post, and passes all three strings
     * through unchanged.
     */
    public static void firebaseEvent(String firebaseName, String paramName, String params){
        LogUtils.e(TAG,"firebaseEvent");
        WdSDKProxy.$().firebaseEvent(firebaseName, paramName, params);
    }

    /**
     * A getter has to run synchronously to hand back its result, so unlike the action methods it
     * is not posted to the UI thread.
     */
    public static String getChannel(){
        LogUtils.e(TAG,"getChannel");
        return WdSDKProxy.$().getChannel();
    }

    /**
     * Synchronous for the same reason as getChannel: posting would lose the returned string.
     */
    public static String getSomeData(){
        LogUtils.e(TAG,"getSomeData");
        return WdSDKProxy.$().getSomeData();
    }

    /**
     * Private, and reached only from onCreate when the SDK reports no earlier Activity init.
     * Unlike the ad init methods, it calls the SDK on the caller's thread. Its result is sent as
     * type 100 to onInit, the same function and shape that initAdvertise and initUnion use, so the
     * payload alone does not tell the three apart.
     */
    private static void initActivity(Activity activity){
        LogUtils.e(TAG,"initActivity");
        WdSDKProxy.$().initActivity(activity, true, new WInitListener() {
            @Override
            public void onInit(int code, String msg) {
                LogUtils.e(TAG,"initActivity---onInit");
                sendCallBack(100,"onInit", code, msg);
            }
        });
    }

    /**
     * Parses both param and limit before posting, so one bad string aborts the whole call. Each
     * listener event becomes sendCallBack type 20: onAdShow(3) runs
     * onAdShow('{"type":20,"param":3,"msg":""}'). Only onAdFailed carries a non-empty msg.
     */
    public static void initBanner(final String adId, final String openId, final String param, final String limit){
        LogUtils.e(TAG,"initBanner---adId:" + adId + ", openId:" + openId + ", param:" + param + ", limit:" + limit);
        final int paramInt = Integer.parseInt(param);
        final int limitInt = Integer.parseInt(limit);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Every ad kind sends to the same function names (onAdClick, onAdShow and so on)
                // and differs only in the type field. The codes used here are 20 banner, 30
                // interstitial, 31 interstitial2, 40 reward video, 50 full video, 60 native
                // banner, 61 native interstitial, 62 native interstitial2, 70 spec ad and 80
                // native patch. sendCallBack runs on whatever thread invokes the listener.
                WdSDKProxy.$().initBanner(mActivity, adId, openId, paramInt, limitInt, new WBannerListener() {
                    @Override
                    public void onAdClick(int param) {
                        LogUtils.e(TAG,"initBanner---onAdClick:" + param);
                        sendCallBack(20,"onAdClick", param,"");
                    }

                    @Override
                    public void onAdClose(int param) {
                        LogUtils.e(TAG,"initBanner---onAdClose:" + param);
                        sendCallBack(20,"onAdClose", param,"");
                    }

                    @Override
                    public void onAdFailed(int param, String errorMsg) {
                        LogUtils.e(TAG,"initBanner---onAdFailed:" + param + ", msg:" + errorMsg);
                        // errorMsg is JSON-escaped inside sendCallBack, so quotes or line breaks
                        // in an SDK message do not break the payload.
                        sendCallBack(20,"onAdFailed", param,errorMsg);
                    }

                    @Override
                    public void onAdReady(int param) {
                        LogUtils.e(TAG,"initBanner---onAdReady:" + param);
                        sendCallBack(20,"onAdReady", param,"");
                    }

                    @Override
                    public void onAdShow(int param) {
                        LogUtils.e(TAG,"initBanner---onAdShow:" + param);
                        sendCallBack(20,"onAdShow", param,"");
                    }
                });
            }
        });
    }

    /**
     * Same flow as initBanner, but with type 50. The full-video listener adds onAdComplete, which
     * the banner listener lacks.
     */
    public static void initFullVideo(final String adId, final String openId, final String param, final String limit){
        LogUtils.e(TAG,"initFullVideo---adId:" + adId + ", openId:" + openId + ", param:" + param + ", limit:" + limit);
        final int paramInt = Integer.parseInt(param);
        final int limitInt = Integer.parseInt(limit);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WdSDKProxy.$().initFullVideo(mActivity, adId, openId, paramInt, limitInt, new WFullVideoListener() {
                    @Override
                    public void onAdClick(int param) {
                        LogUtils.e(TAG,"initFullVideo---onAdClick:" + param);
                        sendCallBack(50,"onAdClick",param,"");
                    }

                    @Override
                    public void onAdClose(int param) {
                        LogUtils.e(TAG,"initFullVideo---onAdClose:" + param);
                        sendCallBack(50,"onAdClose",param,"");
                    }

                    @Override
                    public void onAdComplete(int param) {
                        LogUtils.e(TAG,"initFullVideo---onAdComplete:" + param);
                        sendCallBack(50,"onAdComplete", param,"");
                    }

                    @Override
                    public void onAdFailed(int param, String errorMsg) {
                        LogUtils.e(TAG,"initFullVideo---onAdFailed:" + param + ", msg:" + errorMsg);
                        sendCallBack(50,"onAdFailed", param,errorMsg);
                    }

                    @Override
                    public void onAdReady(int param) {
                        LogUtils.e(TAG,"initFullVideo---onAdReady:" + param);
                        sendCallBack(50,"onAdReady", param,"");
                    }

                    @Override
                    public void onAdShow(int param) {
                        LogUtils.e(TAG,"initFullVideo---onAdShow:" + param);
                        sendCallBack(50,"onAdShow", param,"");
                    }
                });
            }
        });
    }

    /**
     * Same flow as initBanner, but with type 30 and a WInterstitialListener.
     */
    public static void initInterstitialAd(final String adId, final String openId, final String param, final String limit){
        LogUtils.e(TAG,"initInterstitialAd---adId:" + adId + ", openId:" + openId + ", param:" + param + ", limit:" + limit);
        final int paramInt = Integer.parseInt(param);
        final int limitInt = Integer.parseInt(limit);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WdSDKProxy.$().initInterstitialAd(mActivity, adId, openId, paramInt, limitInt, new WInterstitialListener() {
                    @Override
                    public void onAdClick(int param) {
                        LogUtils.e(TAG,"initInterstitialAd---onAdClick:" + param);
                        sendCallBack(30,"onAdClick", param,"");
                    }

                    @Override
                    public void onAdClose(int param) {
                        LogUtils.e(TAG,"initInterstitialAd---onAdClose:" + param);
                        sendCallBack(30,"onAdClose", param,"");
                    }

                    @Override
                    public void onAdFailed(int param, String errorMsg) {
                        LogUtils.e(TAG,"initInterstitialAd---onAdFailed:" + param + ", msg:" + errorMsg);
                        sendCallBack(30,"onAdFailed", param,errorMsg);
                    }

                    @Override
                    public void onAdReady(int param) {
                        LogUtils.e(TAG,"initInterstitialAd---onAdReady:" + param);
                        sendCallBack(30,"onAdReady", param,"");
                    }

                    @Override
                    public void onAdShow(int param) {
                        LogUtils.e(TAG,"initInterstitialAd---onAdShow:" + param);
                        sendCallBack(30,"onAdShow", param,"");
                    }
                });
            }
        });
    }

    /**
     * Passes no listener, so this call wires no callbacks. initInterstitialAd2_Over is the method
     * here that attaches a WInterstitial2Listener, matched only by adId, and its events use type
     * 31.
     */
    public static void initInterstitialAd2(final String adId, final String openId, final String param, final String limit){
        LogUtils.e(TAG,"initInterstitialAd2---adId:" + adId + ", openId:" + openId + ", param:" + param + ", limit:" + limit);
        final int paramInt = Integer.parseInt(param);
        final int limitInt = Integer.parseInt(limit);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WdSDKProxy.$().initInterstitialAd2(mActivity, adId, openId, paramInt, limitInt);
            }
        });
    }

    /**
     * Takes only adId, with no param or limit, so it parses nothing and cannot throw
     * NumberFormatException. Its events are sent as type 31.
     */
    public static void initInterstitialAd2_Over(final String adId){
        LogUtils.e(TAG,"initInterstitialAd2_Over---adId:" + adId);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WdSDKProxy.$().initInterstitialAd2_Over(adId, new WInterstitial2Listener() {
                    @Override
                    public void onAdClick(int param) {
                        LogUtils.e(TAG,"initInterstitialAd2_Over---onAdClick:" + param);
                        sendCallBack(31,"onAdClick", param,"");
                    }

                    @Override
                    public void onAdClose(int param) {
                        LogUtils.e(TAG,"initInterstitialAd2_Over---onAdClose:" + param);
                        sendCallBack(31,"onAdClose", param,"");
                    }

                    @Override
                    public void onAdFailed(int param, String errorMsg) {
                        LogUtils.e(TAG,"initInterstitialAd2_Over---onAdFailed:" + param + ", msg:" + errorMsg);
                        sendCallBack(31,"onAdFailed", param,errorMsg);
                    }

                    @Override
                    public void onAdReady(int param) {
                        LogUtils.e(TAG,"initInterstitialAd2_Over---onAdReady:" + param);
                        sendCallBack(31,"onAdReady", param,"");
                    }

                    @Override
                    public void onAdShow(int param) {
                        LogUtils.e(TAG,"initInterstitialAd2_Over---onAdShow:" + param);
                        sendCallBack(31,"onAdShow", param,"");
                    }
                });
            }
        });
    }

    /**
     * Reuses WBannerListener with type 60, so banner and native-banner events reach the same
     * script functions and differ only in the type field.
     */
    public static void initNativeBanner(final String adId, final String openId, final String param, final String limit){
        LogUtils.e(TAG,"initNativeBanner---adId:" + adId + ", openId:" + openId + ", param:" + param + ", limit:" + limit);
        final int paramInt = Integer.parseInt(param);
        final int limitInt = Integer.parseInt(limit);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WdSDKProxy.$().initNativeBanner(mActivity, adId, openId, paramInt, limitInt, new WBannerListener() {
                    @Override
                    public void onAdClick(int param) {
                        LogUtils.e(TAG,"initNativeBanner---onAdClick:" + param);
                        sendCallBack(60,"onAdClick", param,"");
                    }

                    @Override
                    public void onAdClose(int param) {
                        LogUtils.e(TAG,"initNativeBanner---onAdClose:" + param);
                        sendCallBack(60,"onAdClose", param,"");
                    }

                    @Override
                    public void onAdFailed(int param, String errorMsg) {
                        LogUtils.e(TAG,"initNativeBanner---onAdFailed:" + param + ", msg:" + errorMsg);
                        sendCallBack(60,"onAdFailed", param,errorMsg);
                    }

                    @Override
                    public void onAdReady(int param) {
                        LogUtils.e(TAG,"initNativeBanner---onAdReady:" + param);
                        sendCallBack(60,"onAdReady", param,"");
                    }

                    @Override
                    public void onAdShow(int param) {
                        LogUtils.e(TAG,"initNativeBanner---onAdShow:" + param);
                        sendCallBack(60,"onAdShow", param,"");
                    }
                });
            }
        });
    }

    /**
     * Reuses WInterstitialListener with type 61 instead of 30.
     */
    public static void initNativeInterstitialAd(final String adId, final String openId, final String param, final String limit){
        LogUtils.e(TAG,"initNativeInterstitialAd---adId:" + adId + ", openId:" + openId + ", param:" + param + ", limit:" + limit);
        final int paramInt = Integer.parseInt(param);
        final int limitInt = Integer.parseInt(limit);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WdSDKProxy.$().initNativeInterstitialAd(mActivity, adId, openId, paramInt, limitInt, new WInterstitialListener() {
                    @Override
                    public void onAdClick(int param) {
                        LogUtils.e(TAG,"initNativeInterstitialAd---onAdClick:" + param);
                        sendCallBack(61,"onAdClick", param,"");
                    }

                    @Override
                    public void onAdClose(int param) {
                        LogUtils.e(TAG,"initNativeInterstitialAd---onAdClose:" + param);
                        sendCallBack(61,"onAdClose", param,"");
                    }

                    @Override
                    public void onAdFailed(int param, String errorMsg) {
                        LogUtils.e(TAG,"initNativeInterstitialAd---onAdFailed:" + param + ", msg:" + errorMsg);
                        sendCallBack(61,"onAdFailed", param,errorMsg);
                    }

                    @Override
                    public void onAdReady(int param) {
                        LogUtils.e(TAG,"initNativeInterstitialAd---onAdReady:" + param);
                        sendCallBack(61,"onAdReady", param,"");
                    }

                    @Override
                    public void onAdShow(int param) {
                        LogUtils.e(TAG,"initNativeInterstitialAd---onAdShow:" + param);
                        sendCallBack(61,"onAdShow", param,"");
                    }
                });
            }
        });
    }

    /**
     * Like initInterstitialAd2, it passes no listener; initNativeInterstitialAd2_Over attaches one
     * by adId and reports as type 62.
     */
    public static void initNativeInterstitialAd2(final String adId, final String openId, final String param, final String limit){
        LogUtils.e(TAG,"initNativeInterstitialAd2---adId:" + adId + ", openId:" + openId + ", param:" + param + ", limit:" + limit);
        final int paramInt = Integer.parseInt(param);
        final int limitInt = Integer.parseInt(limit);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WdSDKProxy.$().initNativeInterstitialAd2(mActivity, adId, openId, paramInt, limitInt);
            }
        });
    }

    /**
     * Adid-only counterpart of initInterstitialAd2_Over; its events use type 62 instead of 31.
     */
    public static void initNativeInterstitialAd2_Over(final String adId){
        LogUtils.e(TAG,"initNativeInterstitialAd2_Over---adId:" + adId);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WdSDKProxy.$().initNativeInterstitialAd2_Over(adId, new WInterstitial2Listener() {
                    @Override
                    public void onAdClick(int param) {
                        LogUtils.e(TAG,"initNativeInterstitialAd2_Over---onAdClick:" + param);
                        sendCallBack(62,"onAdClick", param,"");
                    }

                    @Override
                    public void onAdClose(int param) {
                        LogUtils.e(TAG,"initNativeInterstitialAd2_Over---onAdClose:" + param);
                        sendCallBack(62,"onAdClose", param,"");
                    }

                    @Override
                    public void onAdFailed(int param, String errorMsg) {
                        LogUtils.e(TAG,"initNativeInterstitialAd2_Over---onAdFailed:" + param + ", msg:" + errorMsg);
                        sendCallBack(62,"onAdFailed", param,errorMsg);
                    }

                    @Override
                    public void onAdReady(int param) {
                        LogUtils.e(TAG,"initNativeInterstitialAd2_Over---onAdReady:" + param);
                        sendCallBack(62,"onAdReady", param,"");
                    }

                    @Override
                    public void onAdShow(int param) {
                        LogUtils.e(TAG,"initNativeInterstitialAd2_Over---onAdShow:" + param);
                        sendCallBack(62,"onAdShow", param,"");
                    }
                });
            }
        });
    }

    /**
     * Same flow as initBanner with a WPatchListener, and events reported as type 80.
     */
    public static void initNativePatch(final String adId, final String openId, final String param, final String limit){
        LogUtils.e(TAG,"initNativePatch---adId:" + adId + ", openId:" + openId + ", param:" + param + ", limit:" + limit);
        final int paramInt = Integer.parseInt(param);
        final int limitInt = Integer.parseInt(limit);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WdSDKProxy.$().initNativePatch(mActivity, adId, openId, paramInt, limitInt, new WPatchListener() {
                    @Override
                    public void onAdClick(int param) {
                        LogUtils.e(TAG,"initNativePatch---onAdClick:" + param);
                        sendCallBack(80,"onAdClick", param,"");
                    }

                    @Override
                    public void onAdClose(int param) {
                        LogUtils.e(TAG,"initNativePatch---onAdClose:" + param);
                        sendCallBack(80,"onAdClose", param,"");
                    }

                    @Override
                    public void onAdFailed(int param, String errorMsg) {
                        LogUtils.e(TAG,"initNativePatch---onAdFailed:" + param + ", msg:" + errorMsg);
                        sendCallBack(80,"onAdFailed", param,errorMsg);
                    }

                    @Override
                    public void onAdReady(int param) {
                        LogUtils.e(TAG,"initNativePatch---onAdReady:" + param);
                        sendCallBack(80,"onAdReady", param,"");
                    }

                    @Override
                    public void onAdShow(int param) {
                        LogUtils.e(TAG,"initNativePatch---onAdShow:" + param);
                        sendCallBack(80,"onAdShow", param,"");
                    }
                });
            }
        });
    }

    /**
     * Type 200 produces {"param":p,"msg":"..."} rather than a code field. The two init callbacks
     * have no numeric value and send param 0, for example
     * initPaySuc('{"param":0,"msg":"<payInfo>"}'). payCancel, payFailed and paySuccess pass the
     * SDK's param through.
     */
    public static void initPay(){
        LogUtils.e(TAG,"initPay");
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WdSDKProxy.$().initPay(mActivity, new WPayListener() {
                    @Override
                    public void initPayFailed(String errorMsg) {
                        LogUtils.e(TAG,"initPay---initPayFailed---errorMsg:" + errorMsg);
                        sendCallBack(200,"initPayFailed",0,errorMsg);
                    }

                    @Override
                    public void initPaySuc(String payInfo) {
                        LogUtils.e(TAG,"initPay---initPaySuc---payInfo:" + payInfo);
                        sendCallBack(200,"initPaySuc",0,payInfo);
                    }

                    @Override
                    public void payCancel(int param, String msg) {
                        LogUtils.e(TAG,"initPay---payCancel---param:" + param + ", msg:" + msg);
                        sendCallBack(200,"payCancel",param,msg);
                    }

                    @Override
                    public void payFailed(int param, String msg) {
                        LogUtils.e(TAG,"initPay---payFailed---param:" + param + ", msg:" + msg);
                        sendCallBack(200,"payFailed",param,msg);
                    }

                    @Override
                    public void paySuccess(int param, String msg) {
                        LogUtils.e(TAG,"initPay---paySuccess---param:" + param + ", msg:" + msg);
                        sendCallBack(200,"paySuccess",param,msg);
                    }
                });
            }
        });
    }

    /**
     * Same flow as initFullVideo with type 40; this listener also has onAdComplete.
     */
    public static void initRewardVideo(final String adId, final String openId, final String param, final String limit){
        LogUtils.e(TAG,"initRewardVideo---adId:" + adId + ", openId:" + openId + ", param:" + param + ", limit:" + limit);
        final int paramInt = Integer.parseInt(param);
        final int limitInt = Integer.parseInt(limit);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WdSDKProxy.$().initRewardVideo(mActivity, adId, openId, paramInt, limitInt, new WRewardVideoListener() {
                    @Override
                    public void onAdClick(int param) {
                        LogUtils.e(TAG,"initRewardVideo---onAdClick:" + param);
                        sendCallBack(40,"onAdClick", param,"");
                    }

                    @Override
                    public void onAdClose(int param) {
                        LogUtils.e(TAG,"initRewardVideo---onAdClose:" + param);
                        sendCallBack(40,"onAdClose", param,"");
                    }

                    @Override
                    public void onAdComplete(int param) {
                        LogUtils.e(TAG,"initRewardVideo---onAdComplete:" + param);
                        sendCallBack(40,"onAdComplete", param,"");
                    }

                    @Override
                    public void onAdFailed(int param, String errorMsg) {
                        LogUtils.e(TAG,"initRewardVideo---onAdFailed:" + param + ", msg:" + errorMsg);
                        sendCallBack(40,"onAdFailed", param,errorMsg);
                    }

                    @Override
                    public void onAdReady(int param) {
                        LogUtils.e(TAG,"initRewardVideo---onAdReady:" + param);
                        sendCallBack(40,"onAdReady", param,"");
                    }

                    @Override
                    public void onAdShow(int param) {
                        LogUtils.e(TAG,"initRewardVideo---onAdShow:" + param);
                        sendCallBack(40,"onAdShow", param,"");
                    }
                });
            }
        });
    }

    /**
     * Takes param and limit as ints, so they reach the SDK without parsing. Events use type 70.
     */
    public static void initSpecAd(final String adId, final String openId, final int param, final int limit){
        LogUtils.e(TAG,"initSpecAd---adId:" + adId + ", openId:" + openId + ", param:" + param + ", limit:" + limit);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WdSDKProxy.$().initSpecAd(mActivity, adId, openId, param, limit, new WSpecAdListener() {
                    @Override
                    public void onAdClick(int param) {
                        LogUtils.e(TAG,"initSpecAd---onAdClick:" + param);
                        sendCallBack(70,"onAdClick",param,"");
                    }

                    @Override
                    public void onAdClose(int param) {
                        LogUtils.e(TAG,"initSpecAd---onAdClose:" + param);
                        sendCallBack(70,"onAdClose", param,"");
                    }

                    @Override
                    public void onAdFailed(int param, String errorMsg) {
                        LogUtils.e(TAG,"initSpecAd---onAdFailed:" + param + ", msg:" + errorMsg);
                        sendCallBack(70,"onAdFailed", param,errorMsg);
                    }

                    @Override
                    public void onAdReady(int param) {
                        LogUtils.e(TAG,"initSpecAd---onAdReady:" + param);
                        sendCallBack(70,"onAdReady", param,"");
                    }

                    @Override
                    public void onAdShow(int param) {
                        LogUtils.e(TAG,"initSpecAd---onAdShow:" + param);
                        sendCallBack(70,"onAdShow", param,"");
                    }
                });
            }
        });
    }

    /**
     * Queried synchronously on the caller's thread because the boolean must be returned. Parsing
     * still comes first, so a bad string throws rather than returning false.
     */
    public static boolean isFullVideoHide(String param){
        LogUtils.e(TAG,"isFullVideoHide---param:" + param);
        int paramInt = Integer.parseInt(param);
        return WdSDKProxy.$().isFullVideoHide(paramInt);
    }

    public static boolean isInterstitialAdHide(String param){
        LogUtils.e(TAG,"isInterstitialAdHide---param:" + param);
        int paramInt = Integer.parseInt(param);
        return WdSDKProxy.$().isInterstitialAdHide(paramInt);
    }

    /**
     * Keyed by adId plus param, matching the adId-based showInterstitialAd2 and
     * initInterstitialAd2_Over.
     */
    public static boolean isInterstitialAdHide2(String adId, String param){
        LogUtils.e(TAG,"isInterstitialAdHide2---adId:" + adId + ", param:" + param);
        int paramInt = Integer.parseInt(param);
        return WdSDKProxy.$().isInterstitialAdHide2(adId, paramInt);
    }

    /**
     * Synchronous, because the result must be returned.
     */
    public static boolean isLogin(){
        LogUtils.e(TAG,"isLogin");
        return WdSDKProxy.$().isLogin();
    }

    public static boolean isNativeInterstitialAdHide(String param){
        LogUtils.e(TAG,"isNativeInterstitialAdHide---param:" + param);
        int paramInt = Integer.parseInt(param);
        return WdSDKProxy.$().isNativeInterstitialAdHide(paramInt);
    }

    /**
     * adId-keyed query for the native interstitial, matching showNativeInterstitialAd2 and
     * initNativeInterstitialAd2_Over.
     */
    public static boolean isNativeInterstitialAdHide2(String adId, String param){
        LogUtils.e(TAG,"isNativeInterstitialAdHide2---adId:" + adId + ", param:" + param);
        int paramInt = Integer.parseInt(param);
        return WdSDKProxy.$().isNativeInterstitialAdHide2(adId, paramInt);
    }

    public static boolean isRewardVideoHide(String param){
        LogUtils.e(TAG,"isRewardVideoHide---param:" + param);
        int paramInt = Integer.parseInt(param);
        return WdSDKProxy.$().isRewardVideoHide(paramInt);
    }

    /**
     * Takes an int, so there is no parse step before the synchronous query.
     */
    public static boolean isSpecAdHide(final int param){
        LogUtils.e(TAG,"isSpecAdHide---param:" + param);
        return WdSDKProxy.$().isSpecAdHide(param);
    }

    /**
     * typeInt is effectively final, which is enough for the anonymous Runnable to capture it.
     */
    public static void jump(String type){
        LogUtils.e(TAG,"jump---type:" + type);
        int typeInt = Integer.parseInt(type);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WdSDKProxy.$().jump(mActivity,typeInt);
            }
        });
    }

    /**
     * No arguments, so nothing is parsed; the SDK gets mActivity on the UI thread.
     */
    public static void jump2Market(){
        LogUtils.e(TAG,"jump2Market");
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WdSDKProxy.$().jump2Market(mActivity);
            }
        });
    }

    /**
     * The result goes to script as onLogin('{"code":c,"msg":"..."}') through type 300. Unlike the
     * ad listeners, this listener forwards without logging the event first.
     */
    public static void login(){
        LogUtils.e(TAG,"login");
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WdSDKProxy.$().login(mActivity, new WAccountListener.LoginListener() {
                    @Override
                    public void onLogin(int code, String msg) {
                        sendCallBack(300,"onLogin",code,msg);
                    }
                });
            }
        });
    }

    /**
     * Uses type 3000, which sendCallBack formats exactly like 300, and the type value is not in
     * that payload. Only the function name onLogout separates it from onLogin.
     */
    public static void logout(){
        LogUtils.e(TAG,"logout");
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WdSDKProxy.$().logout(mActivity, new WAccountListener.LogoutListener() {
                    @Override
                    public void onLogout(int code, String msg) {
                        sendCallBack(3000,"onLogout",code,msg);
                    }
                });
            }
        });
    }

    /**
     * Lifecycle and result forwards run on the caller's thread without logging. They pass
     * mActivity rather than an Activity supplied with the call, so they act on whichever Activity
     * was last assigned.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data){
        WdSDKProxy.$().onActivityResult(mActivity, requestCode, resultCode, data);
    }

    /**
     * Order matters here. The null check comes first because every later step uses mActivity. SDK
     * init through initActivity comes before checkAppUpdate and before the SDK's own onCreate, and
     * is skipped whenever hasInitActivity reports true.
     */
    public static void onCreate(){
        //若没调用initActivity，调用一次进行初始化sdk
        if(null == mActivity){
            LogUtils.e(TAG,"mActivity 必须在绑定到Laya工程中Activity生命周期前进行赋值");
            return;
        }
        if (!WdSDKProxy.$().hasInitActivity()) {
            LogUtils.e(TAG,"未在前面的Activity中初始化过，进行广告SDK初始化");
            initActivity(mActivity);
        }
        checkAppUpdate();
        WdSDKProxy.$().onCreate(mActivity);
    }

    /**
     * Tears down in the reverse order of onCreate: the SDK's onDestroy first, then the receiver
     * that checkAppUpdate registered.
     */
    public static void onDestroy(){
        WdSDKProxy.$().onDestroy(mActivity);
        WdSDKProxy.$().unregisterAppUpdateReceiver();
    }

    public static void onNewIntent(Intent intent){
        WdSDKProxy.$().onNewIntent(mActivity, intent);
    }

    public static void onPause(){
        WdSDKProxy.$().onPause(mActivity);
    }

    /**
     * Posted to the UI thread, unlike the other on* forwards, which run on the caller's thread.
     */
    public static void onQuitGame(){
        LogUtils.e(TAG,"onQuitGame");
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WdSDKProxy.$().onQuitGame(mActivity);
            }
        });
    }

    /**
     * Passes the results on without mActivity. checkAppUpdate runs only from onCreate, so a grant
     * arriving here does not rerun the update check within this class.
     */
    public static void onRequestPermissionsResult(int code, String[] permissions, int[] grantResults){
        LogUtils.e(TAG,"onRequestPermissionsResult");
        WdSDKProxy.$().onRequestPermissionsResult(code, permissions, grantResults);
    }

    public static void onRestart(){
        WdSDKProxy.$().onRestart(mActivity);
    }

    public static void onResume(){
        WdSDKProxy.$().onResume(mActivity);
    }

    public static void onStart(){
        WdSDKProxy.$().onStart(mActivity);
    }

    public static void onStop(){
        WdSDKProxy.$().onStop(mActivity);
    }

    /**
     * Only gaining focus triggers a network check; losing focus does nothing. Runs on the caller's
     * thread.
     */
    public static void onWindowFocusChanged(boolean hasFocus){
        if (hasFocus)
            WdSDKProxy.$().checkNetwork(mActivity);
    }

    /**
     * money and param are parsed as ints before posting, so "600" passes 600 and "6.00" throws
     * NumberFormatException. No listener is passed here; the only WPayListener in this class is
     * the one initPay registers, which reports as type 200. The log line leaves out the arguments.
     */
    public static void pay(final String name, final String desc, final String money, final String param){
        LogUtils.e(TAG,"pay");
        final int moneyInt = Integer.parseInt(money);
        final int paramInt = Integer.parseInt(param);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WdSDKProxy.$().pay(mActivity, name, desc, moneyInt, paramInt);
            }
        });
    }

    // Escapes text for use inside a JSON string value
    static String escapeJson(String s) {
        // A null value is returned as null. sendCallBack's string concatenation then renders it as
        // the four letters null between the quotes, so script sees "msg":"null".
        if (s == null)
            return null;
        // Backslashes must be doubled first. Doing it after the quote step would also double the
        // backslash just added before each quote: a"b would become a\\"b and end the JSON string
        // early.
        return s.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n").replace("\r", "\\r");
    }

    // Escapes text for use inside a single-quoted JS string literal
    private static String escapeJs(String s) {
        // Uses the same backslash-first order as escapeJson. Double quotes are left alone because
        // the text ends up in single quotes. A null argument would throw NullPointerException;
        // sendCallBack, its only caller, always passes a non-null string.
        return s.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
    }

    /**
     * Escaping happens twice: escapeJson keeps msg valid inside the JSON string, then escapeJs
     * keeps the whole JSON valid inside the single-quoted script literal. Example: type 100, param
     * 0 and msg a"b give {"code":0,"msg":"a\"b"}, then onInit('{"code":0,"msg":"a\\"b"}'), which
     * the literal decodes back to valid JSON. functionName goes in unescaped; every call in this
     * class passes a string literal.
     */
    protected static void sendCallBack(int type, String functionName, int param, String msg){
        LogUtils.e(TAG, "sendCallBack");
        String safeMsg = escapeJson(msg);
        String result = "";
        // There are three payload shapes. Type 100 and types 300, 400, 500 and 3000 give
        // {"code":...,"msg":...}; type 200 gives {"param":...,"msg":...}; any other type, such as
        // the ad codes, gives {"type":...,"param":...,"msg":...}.
        if (type == 100)
            result = "{\"code\":" + param + ",\"msg\":\"" + safeMsg + "\"}";
        else{
            if (type == 200)
                result = "{\"param\":" + param + ",\"msg\":\"" + safeMsg + "\"}";
            else if (type == 300 || type == 400 || type == 500 || type == 3000)
                result = "{\"code\":" + param + ",\"msg\":\"" + safeMsg + "\"}";
            else
                result = "{\"type\":" + type + ",\"param\":" + param + ",\"msg\":\"" + safeMsg + "\"}";
        }
        // The generated script is a plain call of functionName with one string argument. The JSON
        // is passed as text, not as an object, and nothing is read back from RunJS.
        ConchJNI.RunJS(functionName + "('" + escapeJs(result) + "')");
    }

    /**
     * param is forwarded as a string without parsing. The result comes back as onSendInfo with
     * type 400, the same type and code shape that verified uses for onVerified.
     */
    public static void sendInfo(final String param){
        LogUtils.e(TAG,"sendInfo");
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WdSDKProxy.$().sendInfo(mActivity, param, new WAccountListener.SendInfoListener() {
                    @Override
                    public void onSendInfo(int code, String msg) {
                        sendCallBack(400,"onSendInfo",code,msg);
                    }
                });
            }
        });
    }

    /**
     * Parse-then-post, like the other show methods; the int picks which banner the SDK shows.
     */
    public static void showBanner(String param){
        LogUtils.e(TAG,"showBanner---param:" + param);
        final int paramInt = Integer.parseInt(param);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WdSDKProxy.$().showBanner(paramInt);
            }
        });
    }

    /**
     * Same parse-then-post shape, for the full video.
     */
    public static void showFullVideo(String param){
        LogUtils.e(TAG,"showFullVideo---param:" + param);
        final int paramInt = Integer.parseInt(param);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WdSDKProxy.$().showFullVideo(paramInt);
            }
        });
    }

    /**
     * Same parse-then-post shape, for the interstitial.
     */
    public static void showInterstitialAd(String param){
        LogUtils.e(TAG,"showInterstitialAd---param:" + param);
        final int paramInt = Integer.parseInt(param);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WdSDKProxy.$().showInterstitialAd(paramInt);
            }
        });
    }

    /**
     * adId is captured as a final String along with the parsed param; it pairs with the adId-keyed
     * initInterstitialAd2_Over and isInterstitialAdHide2.
     */
    public static void showInterstitialAd2(final String adId, String param){
        LogUtils.e(TAG,"showInterstitialAd2---adId:" + adId + ", param:" + param);
        final int paramInt = Integer.parseInt(param);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WdSDKProxy.$().showInterstitialAd2(adId, paramInt);
            }
        });
    }

    public static void showNativeBanner(String param){
        LogUtils.e(TAG,"showNativeBanner---param:" + param);
        final int paramInt = Integer.parseInt(param);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WdSDKProxy.$().showNativeBanner(paramInt);
            }
        });
    }

    /**
     * Same parse-then-post shape, for the native interstitial.
     */
    public static void showNativeInterstitialAd(String param){
        LogUtils.e(TAG,"showNativeInterstitialAd---param:" + param);
        final int paramInt = Integer.parseInt(param);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WdSDKProxy.$().showNativeInterstitialAd(paramInt);
            }
        });
    }

    /**
     * adId-keyed counterpart of showNativeInterstitialAd, with the adId captured for the posted
     * Runnable.
     */
    public static void showNativeInterstitialAd2(final String adId, String param){
        LogUtils.e(TAG,"showNativeInterstitialAd2---adId:" + adId + ", param:" + param);
        final int paramInt = Integer.parseInt(param);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WdSDKProxy.$().showNativeInterstitialAd2(adId, paramInt);
            }
        });
    }

    /**
     * Same parse-then-post shape, for the native patch.
     */
    public static void showNativePatch(String param){
        LogUtils.e(TAG,"showNativePatch---param:" + param);
        final int paramInt = Integer.parseInt(param);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WdSDKProxy.$().showNativePatch(paramInt);
            }
        });
    }

    /**
     * The only method here that uses a supplied Activity and does not depend on mActivity. It also
     * calls the SDK on the caller's thread without posting, and param is already an int.
     */
    public static void showPrivacyDialog(final Activity activity, final int param){
        WdSDKProxy.$().showPrivacyDialog(activity, param);
    }

    /**
     * Same parse-then-post shape, for the reward video.
     */
    public static void showRewardVideo(String param){
        LogUtils.e(TAG,"showRewardVideo---param:" + param);
        final int paramInt = Integer.parseInt(param);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WdSDKProxy.$().showRewardVideo(paramInt);
            }
        });
    }

    /**
     * Int-based like the other spec-ad methods, so nothing is parsed before posting.
     */
    public static void showSpecAd(final int param){
        LogUtils.e(TAG,"showSpecAd---param:" + param);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WdSDKProxy.$().showSpecAd(param);
            }
        });
    }

    /**
     * Passes mActivity on the UI thread and takes no parameter.
     */
    public static void showSplashAd(){
        LogUtils.e(TAG,"showSplashAd");
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WdSDKProxy.$().showSplashAd(mActivity);
            }
        });
    }

    /**
     * The thread check only chooses which log line is written. The toast is posted with
     * runOnUiThread in both cases, which runs at once when already on the UI thread. It uses the
     * application context rather than mActivity itself.
     */
    public static void showToast(final String msg){
        if (Looper.myLooper() == Looper.getMainLooper()) {
            LogUtils.e(TAG,"showToast---UI");
        } else {
            LogUtils.e(TAG,"showToast---非UI");
        }

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showShort(mActivity.getApplicationContext(), msg);
            }
        });
    }

    /**
     * Synchronous on the caller's thread; both strings pass through unchanged.
     */
    public static void tdEvent(String eventId, String label){
        LogUtils.e(TAG,"tdEvent");
        WdSDKProxy.$().tdEvent(eventId, label);
    }

    /**
     * Same synchronous pass-through as tdEvent.
     */
    public static void umengEvent(String eventId, String label){
        LogUtils.e(TAG,"umengEvent");
        WdSDKProxy.$().umengEvent(eventId, label);
    }

    /**
     * The result goes back as onVerified with type 400, formatted like onSendInfo.
     */
    public static void verified(){
        LogUtils.e(TAG,"verified");
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WdSDKProxy.$().verified(mActivity, new WAccountListener.VerifiedListener() {
                    @Override
                    public void onVerified(int code, String msg) {
                        sendCallBack(400,"onVerified",code,msg);
                    }
                });
            }
        });
    }

    /**
     * Instance method, so callers need an LWD object. It posts through the static mActivity but
     * hands the SDK the activity argument, and the two may be different Activities. Its result is
     * reported as onInit with type 100, as in initActivity.
     */
    protected void initAdvertise(final Activity activity){
        LogUtils.e(TAG,"initAdvertise");
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WdSDKProxy.$().initAdvertise(activity, true, new WInitListener() {
                    @Override
                    public void onInit(int code, String msg) {
                        LogUtils.e(TAG,"initAdvertise---onInit");
                        sendCallBack(100,"onInit", code, msg);
                    }
                });
            }
        });
    }

    /**
     * Same shape as initAdvertise: it posts via mActivity, passes the argument Activity to the
     * SDK, and reports as onInit with type 100.
     */
    protected void initUnion(final Activity activity){
        LogUtils.e(TAG, "initUnion");
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WdSDKProxy.$().initUnion(activity, true, new WInitListener() {
                    @Override
                    public void onInit(int code, String msg) {
                        LogUtils.e(TAG,"initUnion---onInit");
                        sendCallBack(100,"onInit", code, msg);
                    }
                });
            }
        });
    }

    /**
     * Instance method that queries synchronously, because the boolean must be returned.
     */
    public boolean isDebugMode() {
        LogUtils.e(TAG,"isDebugMode");
        return WdSDKProxy.$().isDebugMode();
    }

    /**
     * Instance method that still posts through the static mActivity, so it needs mActivity
     * assigned like the static ones.
     */
    public void showCustomerService() {
        LogUtils.e(TAG,"showCustomerService");
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WdSDKProxy.$().showCustomerService(mActivity);
            }
        });
    }
}
