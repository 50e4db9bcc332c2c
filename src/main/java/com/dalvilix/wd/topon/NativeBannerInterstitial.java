/*
 * Shows a TopOn native ad as a centred card over a dimmed full-screen mask laid on top of the
 * activity's window. The constructor builds the mask and a width-limited container and attaches
 * both to the decor view. initAd must run next, because it creates the handler and splits the ad
 * id that loadAd needs. A successful load renders the ad into the reused adView and attaches it at
 * once. showAd only applies the blank-time, interval, daily-limit and probability checks, records
 * the show and schedules the next load, while the close button and dismissAd detach the card and
 * cancel any pending reload.
 */
package com.dalvilix.wd.topon;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.nativead.api.ATNative;
import com.anythink.nativead.api.ATNativeAdView;
import com.anythink.nativead.api.ATNativeDislikeListener;
import com.anythink.nativead.api.ATNativeEventListener;
import com.anythink.nativead.api.ATNativeNetworkListener;
import com.anythink.nativead.api.NativeAd;
import com.dalvilix.utils.AppUtils;
import com.dalvilix.utils.DensityUtils;
import com.dalvilix.utils.LogUtils;
import com.dalvilix.utils.ResourceUtils;
import com.dalvilix.utils.ScreenUtils;
import com.dalvilix.utils.SharedPrefsUtils;
import com.dalvilix.wd.listener.WInterstitialListener;
import com.dalvilix.wd.util.WdUtils;
import com.dalvilix.wd.wrapper.InterstitialWrapper;

import java.util.HashMap;

/**
 * Topon平台'原生插屏广告'
 */
public class NativeBannerInterstitial extends InterstitialWrapper {
    /**
     * Rebuilt on every loadAd call, so each request gets a fresh loader whose callback reads
     * nativeAd from it.
     */
    public ATNative nativeLoader;
    /**
     * maskView is a full-screen clickable backdrop, so touches do not reach the activity beneath
     * it while it is visible; container holds the ad card centred over it.
     */
    public FrameLayout maskView, container;
    /**
     * Created on the first load and reused afterwards; bindAdView clears and re-renders it each
     * time.
     */
    public ATNativeAdView adView;
    public NativeAd nativeAd;
    public static final String TAG = "NativeBannerManager";
    public boolean showLog;
    /**
     * Created in initAd on the calling thread's looper; destroyAd, dismissAd and scheduleReload
     * dereference it, so initAd has to run first.
     */
    public Handler handler;
    /**
     * Stays zero until the first successful showAd, so the interval check does not hold back the
     * first show.
     */
    public long lastShowTime;
    public long initTime;

    @Override
    public void destroyAd() {
        // Drops a reload posted by scheduleReload, so loadAd does not run after destruction.
        handler.removeCallbacksAndMessages(null);
        if (nativeAd != null) {
            nativeAd.destory();
        }
    }

    /**
     * Set only by initAd; loadAd returns early while it is empty.
     */
    public String realAdId;//从mAdId中解析出的广告位id

    @Override
    public void initAd() {
        handler = new Handler();
        initTime = System.currentTimeMillis();
        //mAdId格式：布局样式_广告位id
        String[] sp = mAdId.split("_");
        // Example: "NativeStyle2_b123" gives "b123". An id without an underscore is used whole,
        // and with more parts only the second part is taken.
        if (sp.length >= 2) {
            realAdId = sp[1];
        } else {
            realAdId = mAdId;
        }
        LogUtils.e(TAG, "initAd 传递的mAdId:" + mAdId);
    }

    /**
     * 加载原生广告，加载成功后直接填充到容器中展示
     */
    @Override
    public void loadAd() {
        // Both guards return without notifying the listener.
        if (mActivity.get() == null) {
            LogUtils.e(TAG, "activity对象为空，无法加载原生插屏广告");
            return;
        }
        if (TextUtils.isEmpty(realAdId)) {
            LogUtils.e(TAG, "realAdId为空，无法加载原生Banner广告,请先初始化原生插屏广告");
            return;
        }
        nativeLoader = new ATNative(mActivity.get(), realAdId, new ATNativeNetworkListener() {
            @Override
            public void onNativeAdLoaded() {
                LogUtils.e(TAG, "onNativeAdLoaded");
                // Each reload after a show overwrites nativeAd, so the previous ad is destroyed
                // before it is replaced.
                if (nativeAd != null) {
                    nativeAd.destory();
                }
                nativeAd = nativeLoader.getNativeAd();
                if (nativeAd == null) {
                    if (mListener != null) {
                        mListener.onAdFailed(mParam, "error:null==nativeAd,广告无法展示");
                    }
                    return;
                }
                if (mListener != null) {
                    mListener.onAdReady(mParam);
                }
                // The ad is attached and made visible as soon as it loads, right after onAdReady
                // is reported.
                bindAdView();
            }

            @Override
            public void onNativeAdLoadFail(AdError adError) {
                LogUtils.e(TAG, "onNativeAdLoadFail,error:" + adError.getFullErrorInfo());
                if (mListener != null) {
                    mListener.onAdFailed(mParam, "errorCode:" + adError.getCode() + ",errorMsg:" + adError.getDesc());
                }
            }
        });

        // The requested width is the full display width in pixels, wider than the container. The
        // WRAP_CONTENT height lets the layout size itself.
        int width = mActivity.get().getResources().getDisplayMetrics().widthPixels;
        if (adView == null) {
            adView = new ATNativeAdView(mActivity.get());
        }
        HashMap<String, Object> config = new HashMap<>();
        config.put("key_width", width);
        config.put("key_height", FrameLayout.LayoutParams.WRAP_CONTENT);

        //设置本地参数：广告布局宽高
        nativeLoader.setLocalExtra(config);
        //请求广告
        nativeLoader.makeAdRequest();
    }

    @Override
    public boolean showAd() {
        if (mActivity.get() == null) {
            LogUtils.e(TAG, "activity对象为空，'原生插屏广告'展示失败");
            if (mListener != null) {
                mListener.onAdFailed(mParam, "9999992,activity对象为空，'原生插屏广告'展示失败");
            }
            return false;
        }
        // Both values are in seconds and are scaled to milliseconds below.
        int interval = mAdBean.getInterval();
        long blankTime = mAdBean.getBlankTime();
        long currentTime = System.currentTimeMillis();
        long usedTime = currentTime - initTime;//中间时长
        // Example: with blankTime 5, a call made 3000 ms after initAd is under 5000 ms and fails.
        if (usedTime < (blankTime * 1000)) {//毫秒
            LogUtils.e(TAG, "空白时间内不允许展示广告", showLog);
            if (mListener != null) {
                mListener.onAdFailed(mParam, "9999992,空白时间内不允许展示广告");
            }
            return false;
        }
        usedTime = currentTime - lastShowTime;//中间时长
        // Example: with interval 30 and a show at 10000 ms, a call at 25000 ms has waited 15000
        // ms, which is under 30000, so it fails.
        if (usedTime < (interval * 1000)) {//毫秒
            LogUtils.e(TAG, "间隔时间不够" + interval + "秒，调用过于频繁，此次不调用", showLog);
            if (mListener != null) {
                mListener.onAdFailed(mParam, "间隔时间不够" + interval + "秒，调用过于频繁，此次不调用");
            }
            return false;
        }

        //展示次数控制
        String key = WdUtils.getCurrentDay() + "_native_interstitial_" + mParam;
        int showCount = (int) SharedPrefsUtils.get(mActivity.get(), "wd_share", key, 0);
        int needShowMaxAmount = mAdBean.getShowLimit();
        LogUtils.e(TAG, "showAd---openId:" + mOpenId + ", limit:" + needShowMaxAmount);
        // This check comes before the limit, so it fails even when shows remain.
        if (mAdBean.isFree()) {
            LogUtils.e(TAG, "请检查广告是否打开", showLog);
            if (mListener != null) {
                mListener.onAdFailed(mParam, "9999992,请检查广告是否打开");
            }
            return false;
        }
        // A limit of -1 means no daily cap. With a limit of 3 and two shows already today, the
        // third call passes and the fourth fails.
        if ((showCount < needShowMaxAmount) || (needShowMaxAmount == -1)) {
            if (!canShow) {
                LogUtils.e(TAG, "'openId'数据还未请求到，'原生插屏广告'展示失败", showLog);
                if (mListener != null) {
                    mListener.onAdFailed(mParam, "9999992,'openId'数据还未请求到，'原生插屏广告'展示失败");
                }
                return false;
            }
            float showRate = mAdBean.getShowRate();
            // A missed roll updates neither lastShowTime nor the count, so the next call may try
            // again at once.
            if (!WdUtils.rate(showRate)) {//未命中
                LogUtils.e(TAG, "本次不展示'原生插屏广告'---展示概率:" + showRate);
                if (mListener != null) {
                    mListener.onAdFailed(mParam, "9999994,本次不展示'原生插屏广告'");
                }
                return false;
            } else {//命中
                // A hit records the time and the new count before scheduling the next load; the
                // current ad was already attached when it loaded.
                lastShowTime = currentTime;
                SharedPrefsUtils.put(mActivity.get(), "wd_share", key, (showCount + 1));
                LogUtils.e(TAG, "showAd方法调用成功");
                scheduleReload();
                return true;
            }
        } else {
            LogUtils.e(TAG, "原生插屏广告展示次数超过上限", showLog);
            if (mListener != null) {
                mListener.onAdFailed(mParam, "9999992,原生插屏广告展示次数超过上限");
            }
            return false;
        }
    }

    /**
     * Collects the constructor arguments; activity must be set, because the constructor
     * dereferences it at once.
     */
    public static class Builder {
        public Activity activity;
        public String adId;
        public String openId;
        public int param;
        public int extra;

        public Builder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder setOpenId(String openId) {
            this.openId = openId;
            return this;
        }

        public Builder setAdId(String adId) {
            this.adId = adId;
            return this;
        }

        public Builder setExtra(int extra) {
            this.extra = extra;
            return this;
        }

        public Builder setParam(int param) {
            this.param = param;
            return this;
        }

        public NativeBannerInterstitial build() {
            return new NativeBannerInterstitial(this);
        }
    }

    public NativeBannerInterstitial(Builder builder) {
        this(builder.activity, builder.adId, builder.openId, builder.param, builder.extra);
    }

    public NativeBannerInterstitial(Activity activity, String adId, String openId, int param, int extra) {
        // Parsed with Boolean.parseBoolean, so a missing value or anything other than "true" in
        // any letter case gives false.
        showLog = Boolean.parseBoolean(AppUtils.getApplicationMetaData(activity.getApplicationContext(), "SHOW_LOG"));
        init(activity, adId, openId, param, extra);
        // The mask starts hidden; bindAdView shows it when it attaches the ad, and dismissAd hides
        // it again.
        maskView = new FrameLayout(activity);
        maskView.setClickable(true);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        maskView.setLayoutParams(params);
        maskView.setBackgroundColor(Color.parseColor("#80000000"));
        maskView.setVisibility(View.GONE);

        int[] screenSize = ScreenUtils.getScreenSize(activity.getApplicationContext());
        // Using the shorter side gives the same card width in portrait and landscape. For example,
        // a 1080×2340 screen at 3 px per dp gives 1080 − 60 = 1020 px.
        int min = Math.min(screenSize[0], screenSize[1]);
        min = min - DensityUtils.dp2px(activity.getApplicationContext(), 20);//20是左右各10dp
        logScreenSize(activity, screenSize);
        container = new FrameLayout(activity);
        FrameLayout.LayoutParams containerLp = new FrameLayout.LayoutParams(min, FrameLayout.LayoutParams.WRAP_CONTENT);
        containerLp.gravity = Gravity.CENTER;
        container.setLayoutParams(containerLp);

        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        // The mask is added before the container, so the card is drawn on top of it.
        decorView.addView(maskView);
        decorView.addView(container);
    }

    private void scheduleReload() {
        // postDelayed takes this value in milliseconds; the reload runs loadAd, which attaches the
        // new ad when it arrives.
        int delayTime = mAdBean.getDelayTime();//获取加载间隔
        LogUtils.e(TAG, "延迟时间：" + delayTime + "毫秒", showLog);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadAd();
            }
        }, delayTime);
    }

    private void bindAdView() {
        if (adView != null) {
            // adView is emptied first, so rendering starts from a blank view.
            adView.removeAllViews();
            // adView is reattached only while detached, which happens on the first load or after
            // dismissAd has cleared the container. On later reloads it stays in place, and the
            // mask keeps its current visibility.
            if (adView.getParent() == null) {
                container.removeAllViews();
                maskView.setVisibility(View.VISIBLE);
                container.addView(adView, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                ));
            }
        }

        // Only clicks are forwarded to the listener; impressions and video events are only logged.
        nativeAd.setNativeEventListener(new ATNativeEventListener() {
            @Override
            public void onAdImpressed(ATNativeAdView atNativeAdView, ATAdInfo atAdInfo) {
                LogUtils.e(TAG, "onAdImpressed," + "广告源：" + AdNetworkNames.getNetworkName(atAdInfo.getNetworkFirmId()) +
                        ",广告平台的广告id：" + atAdInfo.getNetworkPlacementId());
            }

            @Override
            public void onAdClicked(ATNativeAdView view, ATAdInfo entity) {
                LogUtils.e(TAG, "onAdClicked");
                if (mListener != null) {
                    mListener.onAdClick(mParam);
                }
            }

            @Override
            public void onAdVideoStart(ATNativeAdView view) {
                LogUtils.e(TAG, "onAdVideoStart");
            }

            @Override
            public void onAdVideoEnd(ATNativeAdView view) {
                LogUtils.e(TAG, "onAdVideoEnd");
            }

            @Override
            public void onAdVideoProgress(ATNativeAdView view, int progress) {
                LogUtils.e(TAG, "onAdVideoProgress");
            }
        });

        //设置不喜欢按钮的监听
        nativeAd.setDislikeCallbackListener(new ATNativeDislikeListener() {
            @Override
            public void onAdCloseButtonClick(ATNativeAdView view, ATAdInfo entity) {
                LogUtils.e(TAG, "onAdCloseButtonClick");
                // Closing goes through dismissAd, which also cancels a pending reload.
                dismissAd();
            }
        });

        Context applicationContext = mActivity.get().getApplicationContext();
        String nativeStyle;
        String[] sp = mAdId.split("_");
        if (sp.length >= 2) {
            nativeStyle = sp[0];
        } else {
            nativeStyle = "NativeStyle1";//默认1种
        }
        LogUtils.e(TAG, "nativeStyle:" + nativeStyle + ",此次使用布局：pld_topon_native_interstitial1", showLog);
        int adLayoutId = ResourceUtils.getLayoutId(applicationContext, "pld_topon_native_interstitial1");
        NativeAdRenderer renderer = new NativeAdRenderer(mActivity.get(), adLayoutId);
        nativeAd.renderAdView(adView, renderer);
        // Rendering comes before prepare, which is given the renderer's click views for adView.
        nativeAd.prepare(adView, renderer.getClickViews(), null);

    }

    private void logScreenSize(Activity activity, int[] screenSize) {
        LogUtils.e(TAG, "ScreenSize, width:" + screenSize[0] + ", height:" + screenSize[1]);
        LogUtils.e(TAG, "ScreenSize, 1dp=" + DensityUtils.dp2px(activity.getApplicationContext(), 1));
    }

    @Override
    public void dismissAd() {
        // Cancels a reload scheduled by showAd, so a dismissed card is not replaced until loadAd
        // is called again.
        handler.removeCallbacksAndMessages(null);
        // Clearing the container detaches adView, which lets the next bindAdView reattach it and
        // show the mask.
        container.removeAllViews();
        maskView.setVisibility(View.GONE);
        LogUtils.e(TAG, "close");
        if (mListener != null) {
            mListener.onAdClose(mParam);
        }
    }
}
