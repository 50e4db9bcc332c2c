/*
 * Adapts the TopOn (AnyThink) ad SDK to the BaseWdSDKWrapper contract. initSDKActivity reads
 * credentials from manifest meta-data, starts ATSDK and reports the outcome to mInitListener as
 * state 101 or 110. showSplashAd launches SplashAdActivity in manual mode, and each get...Wrapper
 * method configures a builder, sets openId when present, builds the wrapper, attaches the listener
 * and then calls initAd. Ad ids beginning with "auto_" select the automatic interstitial and
 * reward video implementations.
 */
package com.dalvilix.wd.topon;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import com.anythink.core.api.ATSDK;
import com.anythink.core.api.DeviceInfoCallback;
import com.dalvilix.utils.AppMarketUtils;
import com.dalvilix.utils.AppUtils;
import com.dalvilix.utils.LogUtils;
import com.dalvilix.wd.BaseWdSDKWrapper;
import com.dalvilix.wd.grant.PermissionsManager;
import com.dalvilix.wd.grant.PermissionsResultAction;
import com.dalvilix.wd.listener.WBaseListener;
import com.dalvilix.wd.listener.WInitListener;
import com.dalvilix.wd.wrapper.BannerWrapper;
import com.dalvilix.wd.wrapper.InterstitialWrapper;
import com.dalvilix.wd.wrapper.PatchWrapper;
import com.dalvilix.wd.wrapper.RewardVideoWrapper;

/**
 * Topon广告SDK包装
 */
public class WdSDKWrapper extends BaseWdSDKWrapper {
    public static final String TAG = "WdSDKWrapper";

    public static final String TOPON_WD_SDK_VERSION = "1.4";

    /**
     * The JVM initializes this holder class on first access, so the single instance is created
     * lazily, on the first getInstance call, and only once.
     */
    public static class SingletonHolder {
        public static final WdSDKWrapper instance = new WdSDKWrapper();

        public static WdSDKWrapper getInstance() {
            return instance;
        }
    }

    public static WdSDKWrapper getInstance() {
        return SingletonHolder.getInstance();
    }

    public WdSDKWrapper() {
    }

    @Override
    public String getSdkVersion() {
        // Returns a fixed string, independent of what ATSDK.getSDKVersionName reports at runtime.
        return "3.42.1.4";
    }

    @Override
    public void initSDKActivity() {
        //是否开启网络调试日志
        boolean enableDebug = Boolean.parseBoolean(AppUtils.getApplicationMetaData(this.mContext, "BUGLY_ENABLE_DEBUG"));
        String appId = AppUtils.getApplicationMetaData(this.mContext, "topon_appId");
        String appKey = AppUtils.getApplicationMetaData(this.mContext, "topon_appKey");
        // Both appId and appKey must be non-empty; otherwise no ATSDK call is made,
        // mHasInitActivity is false and the listener receives 110.
        if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appKey)) {
            LogUtils.e(TAG, "Topon广告SDK版本：" + ATSDK.getSDKVersionName());

            ATSDK.setNetworkLogDebug(enableDebug);
            //检查集成情况
            ATSDK.integrationChecking(mActivity.get().getApplicationContext());

            //初始化ATSDK，传入appid和appkey
            ATSDK.init(mActivity.get().getApplicationContext(), appId, appKey);
            LogUtils.e(TAG, "是否中国区：" + ATSDK.isCnSDK());
            // The device info returned in test mode is only logged.
            ATSDK.testModeDeviceInfo(mContext, new DeviceInfoCallback() {
                @Override
                public void deviceInfo(String info) {
                    LogUtils.e(TAG, "deviceInfo: " + info);
                }
            });
            // Set before the listener fires, so code reacting to onInit already sees the activity
            // init as done.
            mHasInitActivity = true;

            if (mInitListener != null) {
                // 101 is the success state; SplashAdActivity's onInit treats only 101 as success
                // and loads the splash ad.
                mInitListener.onInit(101, "topon 广告SDK已初始化");
            }

        } else {
            LogUtils.e(TAG, "请检查'AndroidManifest.xml'文件中的'topon_appId'、'topon_appKey'标签元素");
            mHasInitActivity = false;

            if (mInitListener != null) {
                // 110 signals missing credentials; any listener treating only 101 as success skips
                // ads.
                mInitListener.onInit(110, "请检查'AndroidManifest.xml'文件中的'topon_appId'、'topon_appKey'标签元素");
            }
        }
    }

    @Override
    public void initSDKApplication(Application application, boolean debug) {
        // Only marks application init as done; ATSDK.init runs later, in initSDKActivity.
        mHasInitApplication = true;
    }

    @Override
    public void initUnion(Activity activity, boolean debug, WInitListener initListener) {

    }

    @Override
    public void initAdvertise(Activity activity, boolean debug, WInitListener initListener) {

    }

    @Override
    public void getPermissions(Activity activity, PermissionsResultAction permissionsResultAction) {
        // Exceptions from the permission request are logged and not rethrown to the caller.
        try {
            LogUtils.e(TAG, "getPermissions");
            PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(activity, getPermissionsArrays(), permissionsResultAction);
        } catch (Exception e) {
            LogUtils.e(TAG, "getPermissions---Exception:", e);
        }
    }

    @Override
    public String[] getPermissionsArrays() {
        // This array is what getPermissions passes to PermissionsManager.
        return new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_ACCOUNTS, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    }

    @Override
    public void firebaseEvent(String eventName, String param1, String param2) {

    }

    @Override
    public void reportEvent(String eventId, String label, String extra) {

    }

    @Override
    public void showPrivacyDialog(Activity activity, int currentType) {

    }

    @Override
    public String getWaterFallSetting(int adId, String field) {
        // Returns null for every adId and field.
        return null;
    }

    @Override
    public void onQuitGame(Activity activity) {

    }

    @Override
    public void onCreate(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {
        // Releases each ad type through the base class's destroy hooks when the host activity is
        // destroyed.
        onBannerDestroy(activity);
        onInterstitialAdDestroy(activity);
        onInterstitialAd2Destroy(activity);
        onRewardVideoDestroy(activity);
        onNativeInterstitialAdDestroy(activity);
        onNativeInterstitialAd2Destroy(activity);
        onNativeBannerDestroy(activity);

    }

    /**
     * Must be forwarded from the activity's permission callback so PermissionsManager can deliver
     * results to the action given in getPermissions.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        //权限回调notifyPermissionsChange
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
    }

    /**
     * 展示开屏广告
     */
    @Override
    public void showSplashAd(Activity activity) {
        // true puts SplashAdActivity in manual mode: no privacy dialog, no SDK init, and it
        // finishes without opening the main page.
        SplashAdActivity.start(activity, true);
    }


    @Override
    public String getSomeData() {
        // Always the empty string.
        return "";
    }

    @Override
    public BannerWrapper getBannerWrapper(Activity activity, String adId, String openId, int gravity, int param, WBaseListener wBaseListener) {
        // The gravity argument becomes the banner's mode.
        BannerManager.Builder builder = new BannerManager.Builder()
                .setActivity(activity)
                .setAdId(adId)
                .setParam(param)
                .setMode(gravity);
        // A missing openId is only logged; the wrapper is still built and initialized without it.
        if (!TextUtils.isEmpty(openId)){
            builder.setOpenId(openId);
        }else {
            LogUtils.e(TAG,"请设置'Banner广告'的openId");
        }
        BannerWrapper bannerWrapper = builder.build();
        bannerWrapper.setAdListener(wBaseListener);
        // setAdListener comes before initAd so the listener is in place when initialization
        // starts.
        bannerWrapper.initAd();
        return bannerWrapper;
    }

    @Override
    public InterstitialWrapper getInterstitialWrapper(Activity activity, String adId, String openId, int position, int param, WBaseListener listener) {
        // An adId prefixed "auto_" builds AutoInterstitial with position as its mode; any other id
        // builds TopOnInterstitialAd with position as position. A null adId throws
        // NullPointerException here.
        if (adId.startsWith("auto_")) {
            LogUtils.e(TAG, "getInterstitialWrapper---'全自动插屏广告'");
            AutoInterstitial.Builder builder = new AutoInterstitial.Builder()
                    .setActivity(activity)
                    .setAdId(adId)
                    .setParam(param)
                    .setMode(position);
            if (!TextUtils.isEmpty(openId)){
                builder.setOpenId(openId);
            }else {
                LogUtils.e(TAG,"请设置'全自动插屏广告'的openId");
            }
            InterstitialWrapper interstitialAd = builder.build();
            interstitialAd.setAdListener(listener);
            interstitialAd.initAd();
            return interstitialAd;
        } else {
            LogUtils.e(TAG, "getInterstitialWrapper---'插屏广告'");
            TopOnInterstitialAd.Builder builder = new TopOnInterstitialAd.Builder()
                    .setActivity(activity)
                    .setAdId(adId)
                    .setParam(param)
                    .setPosition(position);
            if (!TextUtils.isEmpty(openId)){
                builder.setOpenId(openId);
            }else {
                LogUtils.e(TAG,"请设置'插屏广告'的openId");
            }
            InterstitialWrapper interstitialAd = builder.build();
            interstitialAd.setAdListener(listener);
            interstitialAd.initAd();
            return interstitialAd;
        }
    }

    @Override
    public InterstitialWrapper getNativeInterstitialWrapper(Activity activity, String adId, String openId, int extra, int param, WBaseListener wBaseListener) {
        // The extra argument is forwarded unchanged to the native interstitial builder.
        NativeBannerInterstitial.Builder builder = new NativeBannerInterstitial.Builder()
                .setActivity(activity)
                .setAdId(adId)
                .setParam(param)
                .setExtra(extra);
        if (!TextUtils.isEmpty(openId)){
            builder.setOpenId(openId);
        }else {
            LogUtils.e(TAG,"请设置'原生插屏广告'的openId");
        }
        InterstitialWrapper interstitialAd = builder.build();
        interstitialAd.setAdListener(wBaseListener);
        interstitialAd.initAd();
        return interstitialAd;
    }

    @Override
    public BannerWrapper getNativeBannerWrapper(Activity activity, String adId, String openId, int gravity, int param, WBaseListener listener) {
        LogUtils.e(TAG, "getNativeBannerWrapper---'原生Banner广告'");
        // The gravity argument is passed through setExtraInt rather than as a mode.
        NativeBannerManager.Builder builder = new NativeBannerManager.Builder()
                .setActivity(activity)
                .setAdId(adId)
                .setParam(param)
                .setExtraInt(gravity);
        if (!TextUtils.isEmpty(openId)){
            builder.setOpenId(openId);
        }else {
            LogUtils.e(TAG,"请设置'原生Banner广告'的openId");
        }
        BannerWrapper nativeBannerAd = builder.build();
        nativeBannerAd.setAdListener(listener);
        nativeBannerAd.initAd();
        return nativeBannerAd;
    }

    @Override
    public RewardVideoWrapper getRewardVideoWrapper(Activity activity, String adId, String openId, int type, int param, WBaseListener listener) {
        // Same "auto_" rule as interstitials: prefixed ids build AutoRewardManager, others
        // RewardVideoManager, and both receive type unchanged.
        if (adId.startsWith("auto_")) {
            LogUtils.e(TAG, "getInterstitialWrapper---'全自动激励视频'");
            AutoRewardManager.Builder builder = new AutoRewardManager.Builder()
                    .setActivity(activity)
                    .setAdId(adId)
                    .setParam(param)
                    .setType(type);
            if (!TextUtils.isEmpty(openId)){
                builder.setOpenId(openId);
            }else {
                LogUtils.e(TAG,"请设置'全自动激励视频'的openId");
            }
            RewardVideoWrapper rewardVideoAd = builder.build();
            rewardVideoAd.setAdListener(listener);
            rewardVideoAd.initAd();
            return rewardVideoAd;
        } else {
            LogUtils.e(TAG, "getInterstitialWrapper---'激励视频'");
            RewardVideoManager.Builder builder = new RewardVideoManager.Builder()
                    .setActivity(activity)
                    .setAdId(adId)
                    .setParam(param)
                    .setType(type);
            if (!TextUtils.isEmpty(openId)){
                builder.setOpenId(openId);
            }else {
                LogUtils.e(TAG,"请设置'激励视频'的openId");
            }
            RewardVideoWrapper rewardVideoAd = builder.build();
            rewardVideoAd.setAdListener(listener);
            rewardVideoAd.initAd();
            return rewardVideoAd;
        }
    }

    @Override
    public PatchWrapper getNativePatchWrapper(Activity activity, String adId, String openId, int position, int param, WBaseListener wBaseListener) {
        // The position argument becomes the patch's position index.
        NativePatchManager.NativePatchBuilder builder = new NativePatchManager.NativePatchBuilder()
                .setActivity(activity)
                .setAdId(adId)
                .setParam(param)
                .setPositionIndex(position);
        if (!TextUtils.isEmpty(openId)){
            builder.setOpenId(openId);
        }else {
            LogUtils.e(TAG,"请设置'原生贴片广告'的openId");
        }
        PatchWrapper nativePatchAd = builder.build();
        nativePatchAd.setAdListener(wBaseListener);
        nativePatchAd.initAd();
        return nativePatchAd;
    }

    @Override
    public void jump2Market(Activity activity) {
        // Opens the store page for this app's own package through mContext, not through the
        // activity argument.
        AppMarketUtils.toOppoMarket(mContext,mContext.getPackageName());
    }

}
