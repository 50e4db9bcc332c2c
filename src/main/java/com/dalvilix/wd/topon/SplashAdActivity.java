/*
 * Shows a TopOn splash ad at app launch, or as a one-off when started through start with
 * showSplashByInvoke true. onCreate reads the PASS_SPLASH and SHOW_PRIVACY meta-data. On a normal
 * launch it may first require privacy consent, kept in shared preferences, and then runs
 * initActivity, which loads the ad on init state 101 unless passSplash is set. Each outcome of a
 * load (ad dismissed, no ad, timeout, empty ad id) ends in jump2NextPage. A shared-preference flag
 * "isTimeOut" keeps a failure reported after a timeout from navigating a second time.
 */
package com.dalvilix.wd.topon;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.splashad.api.ATSplashAd;
import com.anythink.splashad.api.ATSplashAdExtraInfo;
import com.anythink.splashad.api.ATSplashAdListener;
import com.dalvilix.utils.AppUtils;
import com.dalvilix.utils.LogUtils;
import com.dalvilix.utils.ResourceUtils;
import com.dalvilix.utils.SharedPrefsUtils;
import com.dalvilix.wd.BaseSplashAdActivity;
import com.dalvilix.wd.listener.WInitListener;
import com.dalvilix.wd.platform.WD;

/**
 * topon开屏界面
 */

public class SplashAdActivity extends BaseSplashAdActivity implements PrivacyDialogListener {

    public RelativeLayout splashAdContainer;
    public ATSplashAd splashAd;
    /**
     * Read from the intent extra that start sets; jump2NextPage uses it to decide whether to open
     * the main page or just finish.
     */
    public boolean mShowSplashByInvoke = false;//是否是手动调用打开这个页面
    /**
     * 是否过审
     */
    public boolean passSplash = false;
    /**
     * Created on the first showPrivacyDialog call and reused on later calls.
     */
    public PrivacyDialog privacyDialog;

    public static final String TAG = "SplashAdActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(ResourceUtils.getLayoutId(getApplicationContext(), "pld_topon_activity_splash"));

        //开屏广告放置的容器
        splashAdContainer = findViewById(ResourceUtils.getViewId(this, "splash_ad_container"));
        // When the system brings an existing instance to the front instead of starting a new one,
        // the activity finishes at once so the splash flow does not run again.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        mShowSplashByInvoke = getIntent().getBooleanExtra("showSplashByInvoke", false);
        LogUtils.e(TAG, "mShowSplashByInvoke:" + mShowSplashByInvoke);
        String passSplashConfig = AppUtils.getApplicationMetaData(this, "PASS_SPLASH");
        // Boolean.parseBoolean returns false for null or any text other than "true", so missing
        // meta-data means the ad is loaded.
        passSplash = Boolean.parseBoolean(passSplashConfig);
        String showPrivacyConfig = AppUtils.getApplicationMetaData(this, "SHOW_PRIVACY");
        boolean showPrivacy = Boolean.parseBoolean(showPrivacyConfig);

        LogUtils.e(TAG, "passSplash:" + passSplash);
        LogUtils.e(TAG, "showPrivacy:" + showPrivacy);

        // A manual invocation skips the privacy check and initActivity and loads the ad only when
        // passSplash is false.
        if (mShowSplashByInvoke) {//手动调用开屏广告
            if (!passSplash) {//没有过审
                loadSplashAd();
            }
        } else {
            if (showPrivacy) {//需要展示隐私政策弹窗
                // onAgreeClicked writes true under this file and key; until then the default false
                // keeps showing the dialog instead of initializing.
                boolean agree = (Boolean) SharedPrefsUtils.get(this, "topon_wd_pref_file", "topon_privacy_show", false);
                if (!agree) {
                    //弹出隐私政策弹窗
                    showPrivacyDialog();
                } else {
                    initActivity();
                }
            } else {
                initActivity();
            }
        }
    }

    /**
     * 是否跳转到主Activity
     */
    private void jump2NextPage() {
        // Normal launch opens the main page and then finishes; a manual invocation only finishes,
        // returning to the activity that called start.
        if (!mShowSplashByInvoke) {
            LogUtils.e(TAG, "jump2NextPage---if");
            jump2MainPage();
            finish();
        } else {
            LogUtils.e(TAG, "jump2NextPage---else");
            finish();
        }
    }

    private void initActivity() {
        LogUtils.e(TAG, "initActivity");
        // Only state 101 leads to the ad or, with passSplash true, straight to the next page; any
        // other state skips the ad and navigates immediately.
        WD.initActivity(this, true, new WInitListener() {
            @Override
            public void onInit(int initState, String msg) {
                if (initState == 101) {
                    LogUtils.e(TAG, "initAdvertise---initState:" + initState + ", msg:" + msg);
                    if (!passSplash) {//没有过审
                        loadSplashAd();
                    } else {
                        //过审,直接跳转到主Activity
                        jump2NextPage();
                    }
                } else {
                    LogUtils.e(TAG, "initAdvertise---initState:" + initState + ", msg:" + msg);
                    //初始化失败,直接跳转到主Activity
                    jump2NextPage();
                }
            }
        });
    }

    private void loadSplashAd() {
        // The placement id comes from manifest meta-data; empty or missing means no splash ad and
        // immediate navigation.
        String splashAdId = AppUtils.getApplicationMetaData(getApplicationContext(), "splashAd_id");
        if (TextUtils.isEmpty(splashAdId)) {
            //开屏广告的splashAdId为空,不展示开屏广告
            LogUtils.e(TAG, "'开屏广告'参数 splashAdId 为空");
            jump2NextPage();
            return;
        }
        // Reset before each load so a timeout from an earlier run does not silence this run's
        // onNoAdError.
        SharedPrefsUtils.put(this, "isTimeOut", false);
        // Local fallback configuration read from a string resource and passed as the last
        // ATSplashAd constructor argument.
        String backupConfig = getString(ResourceUtils.getStringId(this, "splashAd_ensure_config"));
        LogUtils.e(TAG, "开屏广告兜底配置：" + backupConfig);
        //开屏广告的监听
        ATSplashAdListener splashAdListener = new ATSplashAdListener() {

            @Override
            public void onAdLoaded(boolean isTimeout) {
                LogUtils.e(TAG, "onAdLoaded,isTimeOut：" + isTimeout);
                // A load reported as timed out is ignored completely: no ad is shown and
                // jump2NextPage is not called.
                if (isTimeout) {//超时,不做处理,不再展示广告也不再跳转
                    LogUtils.e(TAG, "onAdLoaded，超时，不二次展示广告或者跳转");
                    return;
                }

                // splashAd is assigned before loadAd runs, so it is normally set by the time this
                // callback arrives.
                if (null != splashAd && null != splashAdContainer) {
                    //加载开屏广告成功，显示开屏广告
                    splashAd.show(SplashAdActivity.this, splashAdContainer);
                } else {
                    //加载开屏广告成功,但是没有广告内容或者未设置广告容器
                    LogUtils.e(TAG, "null==splashAd或者null==splashAdContainer");
                    jump2NextPage();
                }
            }

            @Override
            public void onNoAdError(AdError adError) {
                //广告加载失败
                LogUtils.e(TAG, "onNoAdError，error：" + adError.getFullErrorInfo());
                // Reads the flag written by onAdLoadTimeout; if the timeout already navigated,
                // returning here avoids a second jump2NextPage.
                boolean isTimeOut = (boolean) SharedPrefsUtils.get(SplashAdActivity.this, "isTimeOut", false);
                if (isTimeOut) {//已经超时
                    LogUtils.e(TAG, "onNoAdError，超时，不二次跳转");
                    return;
                }

                //广告加载失败时，跳转到下一个界面
                jump2NextPage();
            }

            @Override
            public void onAdShow(ATAdInfo entity) {
                // An unknown network firm id logs an empty network name.
                LogUtils.e(TAG, "onAdShow,广告源：" + AdNetworkNames.getNetworkName(entity.getNetworkFirmId()) + ",广告平台的广告id：" + entity.getNetworkPlacementId());
            }

            @Override
            public void onAdClick(ATAdInfo entity) {
                LogUtils.e(TAG, "onAdClick");
            }

            @Override
            public void onAdDismiss(ATAdInfo entity, ATSplashAdExtraInfo splashAdExtraInfo) {
                // Closing the ad is the usual exit after a successful show.
                LogUtils.e(TAG, "onAdDismiss");
                //当开屏广告关闭之后，跳转到主界面
                jump2NextPage();
            }

            @Override
            public void onAdLoadTimeout() {
                //开屏广告加载超时
                LogUtils.e(TAG, "onAdLoadTimeout");
                //加载开屏广告失败,直接跳转到主Activity
                jump2NextPage();
                // Written after navigating; onNoAdError reads it back from shared preferences to
                // skip a duplicate jump.
                SharedPrefsUtils.put(SplashAdActivity.this, "isTimeOut", true);
            }
        };
        //给ATSplashAd传入展示开屏广告的Activity、开屏广告id、广告加载监听器、广告超时时间和本地规则
        splashAd = new ATSplashAd(this, splashAdId, splashAdListener, 5000, backupConfig);
        //开始加载开屏广告
        splashAd.loadAd();
    }

    /**
     * 弹出隐私政策弹窗
     */
    private void showPrivacyDialog() {
        // Configured only once; with cancel and outside-touch disabled, the user must pick agree
        // or refuse to leave the dialog.
        if (privacyDialog == null) {
            privacyDialog = new PrivacyDialog(this);
            privacyDialog.setCanceledOnTouchOutside(false);
            privacyDialog.setCancelable(false);
            privacyDialog.setListener(this);
            privacyDialog.setCanceledOnTouchOutside(false);
            privacyDialog.show();

            // Window size is set after show; width is the screen width minus 200 pixels, for
            // example 1080 becomes 880.
            Window dialogWindow = privacyDialog.getWindow();
            dialogWindow.setGravity(Gravity.CENTER);
            DisplayMetrics d = getResources().getDisplayMetrics(); // 获取屏幕宽、高用
            // 宽度为屏幕宽度减200像素，高度自适应
            dialogWindow.setLayout(d.widthPixels - 200, ViewGroup.LayoutParams.WRAP_CONTENT);
            // A BitmapDrawable with no bitmap replaces the dialog window's default background.
            dialogWindow.setBackgroundDrawable(new BitmapDrawable());
        } else {
            privacyDialog.show();
        }
    }

    @Override
    public void onAgreeClicked() {
        //记录已同意隐私政策
        SharedPrefsUtils.put(this, "topon_wd_pref_file", "topon_privacy_show", true);
        // Consent is saved before init so later launches skip the dialog, then the normal init
        // path continues.
        initActivity();
    }

    @Override
    public void onRefuseClicked() {
        //退出游戏
        AppUtils.exitGameProcess(this);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Sets the extra that onCreate reads; WdSDKWrapper.showSplashAd passes true so the activity
     * finishes back to the caller.
     */
    public static void start(Activity activity, boolean showSplashByInvoke) {
        Intent intent = new Intent(activity, SplashAdActivity.class);
        intent.putExtra("showSplashByInvoke", showSplashByInvoke);
        activity.startActivity(intent);
    }

}
