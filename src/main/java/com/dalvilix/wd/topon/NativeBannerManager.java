/*
 * Shows a native banner ad from the AnyThink SDK in a FrameLayout that is added on top of an
 * Activity's decor view. The constructor reads the banner's position, size and refresh interval
 * from manifest meta-data keyed by the param number, and builds the container. showAd runs a chain
 * of checks (blank time, minimum interval, daily count, free flag, openId readiness, random rate);
 * if all pass it schedules loadAd after a delay. loadAd requests an ad, and on success
 * bindNativeAd renders it into the reused nativeAdView. The first loadAd also starts
 * refreshRunnable, which calls showAd every refreshIntervalSec seconds until closeBanner or
 * destroyAd cancels it. initAd must run before showAd, since it creates the delayHandler that
 * scheduleLoad posts to.
 */
package com.dalvilix.wd.topon;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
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
import com.dalvilix.utils.SharedPrefsUtils;
import com.dalvilix.wd.listener.WBannerListener;
import com.dalvilix.wd.util.WdUtils;
import com.dalvilix.wd.wrapper.BannerWrapper;

import java.util.HashMap;

/**
 * Holds one loader, one ad and one ad view at a time; each successful load destroys the previous
 * NativeAd before keeping the new one.
 */
public class NativeBannerManager extends BannerWrapper {
    private static final String LOG_TAG = "NativeBannerManager";
    /**
     * Set in initAd and used as the start of the blank-time window in showAd.
     */
    private long initTime;
    private FrameLayout container;
    /**
     * Defaults used when the size meta-data is missing or malformed; a width of 0 or less means
     * full screen width with wrapped height.
     */
    private int adWidthDp = 300; //广告宽度
    private int adHeightDp = 60; //广告高度
    private ATNativeAdView nativeAdView; //原生广告布局view
    private ATNative nativeLoader;
    private NativeAd nativeAd;
    private Handler delayHandler;
    private String realAdId;
    /**
     * When true, the next closeBanner keeps the timers running and resets this flag, so it acts
     * once.
     */
    private boolean suppressClose = false;
    /**
     * Starts at 0, so the first showAd always passes the interval check.
     */
    private long lastShowTime; //上次展示banner广告的时间

    private boolean debugLog;

    /**
     * Collects the arguments for the five-argument constructor; ints not set stay 0 and strings
     * stay null.
     */
    public static class Builder {
        private Activity activity;
        private String adId;
        private String openId;
        private int extraInt;
        private int param;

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

        public Builder setExtraInt(int extraInt) {
            this.extraInt = extraInt;
            return this;
        }

        public Builder setParam(int param) {
            this.param = param;
            return this;
        }

        public NativeBannerManager build() {
            return new NativeBannerManager(this);
        }
    }

    public NativeBannerManager(Builder builder) {
        this(builder.activity, builder.adId
                , builder.openId, builder.param, builder.extraInt);
    }

    public NativeBannerManager(Activity activity, String adId, String openId, int param, int extraInt) {
        // parseBoolean yields false for a missing value or any text other than "true" in any case,
        // so logging is off by default.
        debugLog = Boolean.parseBoolean(AppUtils.getApplicationMetaData(activity.getApplicationContext(),"SHOW_LOG"));
        // init runs first because the helpers below read mParam, mActivity and mPositionBean set
        // up through it.
        init(activity, adId, openId, param, extraInt);
        initBannerPosition();
        initSize();
        initRefreshInterval();
        container = new FrameLayout(activity);
        FrameLayout.LayoutParams params;
        if (adWidthDp > 0) {
            // Only the width is fixed (dp converted to pixels); the height wraps the ad view.
            params = new FrameLayout.LayoutParams(DensityUtils.dp2px(activity, adWidthDp), FrameLayout.LayoutParams.WRAP_CONTENT);
        } else {
            params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        }
        params.gravity = mPositionBean.getGravity();
        params.topMargin = mPositionBean.getTopMargin();
        params.bottomMargin = mPositionBean.getBottomMargin();
        params.leftMargin = mPositionBean.getLeftMargin();
        params.rightMargin = mPositionBean.getRightMargin();
        // The container is added to the decor view once here and stays there; closeBanner only
        // empties it.
        container.setLayoutParams(params);
        ((ViewGroup) activity.getWindow().getDecorView()).addView(container);
    }

    private void initRefreshInterval() {
        // For param 2 the key is "native_banner_refresh_interval_2".
        String metaName = "native_banner_refresh_interval_" + mParam;
        LogUtils.e(LOG_TAG, "initRefreshInterval---metaName:" + metaName);
        String refreshInterval = AppUtils.getApplicationMetaData(mActivity.get().getApplicationContext(), metaName);
        if (TextUtils.isEmpty(refreshInterval)) {
            refreshIntervalSec = 10;
        } else {
            // A non-numeric value throws NumberFormatException out of the constructor.
            refreshIntervalSec = Integer.parseInt(refreshInterval);
        }
        // A value of 0 or less leaves refreshEnabled at its initial false, so the ad is never
        // refreshed automatically.
        if (refreshIntervalSec > 0) {
            refreshEnabled = true;
        }
        LogUtils.e(LOG_TAG, "'原生Banner广告'轮播时间间隔(s): " + refreshIntervalSec);
    }

    private void initSize() {
        String metaName = "native_banner_size_" + mParam;
        LogUtils.e(LOG_TAG, "initSize---metaName:" + metaName);
        String size = AppUtils.getApplicationMetaData(mActivity.get().getApplicationContext(), metaName);
        if (TextUtils.isEmpty(size)) {
            LogUtils.e(LOG_TAG, "'AndroidManifest.xml'中的'" + metaName + "'属性不能为空");
        } else {
            if (!size.contains("*")) {
                LogUtils.e(LOG_TAG, "'AndroidManifest.xml'中的'" + metaName + "'属性配置错误: 宽高必须以'*'分隔");
            } else {
                // The value "320*50" splits to width 320 and height 50 dp; without a '*' the
                // defaults 300 and 60 are kept.
                String[] sizes = size.split("\\*");
                adWidthDp = Integer.parseInt(sizes[0]);
                adHeightDp = Integer.parseInt(sizes[1]);
            }
        }
        LogUtils.e(LOG_TAG, "'原生Banner广告'(param=" + mParam + ") 尺寸(dp) width:" + adWidthDp + ", height:" + adHeightDp);
    }

    @Override
    public void initAd() {
        // The Handler binds to the calling thread's Looper, so initAd must run on a thread that
        // has one.
        delayHandler = new Handler();
        initTime = System.currentTimeMillis();
        // For an id like "NativeBanner2_b123" the placement id used for requests is "b123"; an id
        // with no underscore is used whole, and "a_b_c" gives "b".
        String[] adIds = mAdId.split("_");
        if (adIds.length >= 2) {
            realAdId = adIds[1];
        } else {
            realAdId = mAdId;
        }
        LogUtils.e(LOG_TAG, "initAd 传递的mAdId:" + mAdId);
    }

    private void scheduleLoad() {
        // The delay is in milliseconds; pending runs are cleared by destroyAd and by closeBanner.
        int delayTime = mAdBean.getDelayTime();
        LogUtils.e(LOG_TAG, "延迟时间：" + delayTime + "毫秒", debugLog);
        delayHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadAd();
            }
        }, delayTime);
    }

    @Override
    public void loadAd() {
        if (mActivity.get() == null) {
            LogUtils.e(LOG_TAG, "activity对象为空，无法加载原生Banner广告");
            return;
        }
        if (TextUtils.isEmpty(realAdId)) {
            LogUtils.e(LOG_TAG, "realAdId为空，无法加载原生Banner广告,请先初始化原生banner广告");
            return;
        }
        // A new loader is built on every call; the callback reads the nativeLoader field, which
        // then holds the newest loader.
        nativeLoader = new ATNative(mActivity.get(), realAdId, new ATNativeNetworkListener() {
            @Override
            public void onNativeAdLoaded() {
                LogUtils.e(LOG_TAG, "onNativeAdLoaded");
                if (nativeAd != null) {
                    // The old ad is destroyed before being replaced so only one NativeAd is held.
                    nativeAd.destory();
                }
                nativeAd = nativeLoader.getNativeAd();
                if (null == nativeAd) {
                    if (mListener != null) {
                        mListener.onAdFailed(mParam, "error:null==nativeAd,广告无法展示");
                    }
                } else {
                    if (mListener != null) {
                        // onAdReady is reported before the ad is bound and rendered.
                        mListener.onAdReady(mParam);
                    }
                    bindNativeAd();
                }
            }

            @Override
            public void onNativeAdLoadFail(AdError adError) {
                LogUtils.e(LOG_TAG, "onNativeAdLoadFail,error:" + adError.getFullErrorInfo());
                if (mListener != null) {
                    mListener.onAdFailed(mParam, "errorCode:" + adError.getCode() + ",errorMsg:" + adError.getDesc());
                }
            }
        });
        int width;
        int height;
        // When no width is set, the request asks for the full screen width in pixels and a
        // WRAP_CONTENT height, matching bindNativeAd.
        if (adWidthDp <= 0) { //默认全屏宽度
            width = mActivity.get().getResources().getDisplayMetrics().widthPixels;
            height = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            width = DensityUtils.dp2px(mActivity.get().getApplicationContext(), adWidthDp);
            height = DensityUtils.dp2px(mActivity.get().getApplicationContext(), adHeightDp);
        }
        // The ad view is created once and reused by every later load.
        if (null == nativeAdView) {
            nativeAdView = new ATNativeAdView(mActivity.get());
        }
        HashMap<String, Object> localMap = new HashMap<>();
        localMap.put("key_width", width);
        localMap.put("key_height", height);
        // The size is passed to the SDK as local extras under "key_width" and "key_height".
        nativeLoader.setLocalExtra(localMap);

        nativeLoader.makeAdRequest();

        // 启动轮询
        if (!refreshScheduled) {
            // Removing first keeps at most one pending tick; refreshScheduled stays true until
            // closeBanner, so later loads do not restart the timer. With an interval of 10 the
            // first tick runs after 10000 ms.
            refreshHandler.removeCallbacks(refreshRunnable);
            if (refreshEnabled) {
                refreshHandler.postDelayed(refreshRunnable, refreshIntervalSec * 1000);
                refreshScheduled = true;
            }
            LogUtils.e(LOG_TAG, "loadAd---启动定时任务");
        }
    }

    @Override
    public boolean showAd() {
        if (mActivity.get() == null) {
            LogUtils.e(LOG_TAG, "activity对象为空，'原生Banner广告'展示失败");
            if (mListener != null) {
                mListener.onAdFailed(mParam, "9999992,activity对象为空，'原生Banner广告'展示失败");
            }
            return false;
        }
        //校验展示间隔时间
        int showInterval = mAdBean.getInterval();
        long blankTime = mAdBean.getBlankTime();
        long curTime = System.currentTimeMillis();
        long usedTime = curTime - initTime;
        // blankTime is in seconds: with 30 and initAd 12 s ago, 12000 < 30000 and the show is
        // refused.
        if (usedTime < blankTime * 1000) {
            LogUtils.e(LOG_TAG, "空白时间内不允许展示广告", debugLog);
            if (mListener != null) {
                mListener.onAdFailed(mParam, "9999992,空白时间内不允许展示广告");
            }
            return false;
        }
        // With an interval of 20, a call 15 s after the last accepted show is refused, since 15000
        // < 20000.
        if (curTime - lastShowTime < showInterval * 1000) {
            LogUtils.e(LOG_TAG, "间隔时间不够" + showInterval + "秒，调用过于频繁，此次不调用", debugLog);
            if (mListener != null) {
                mListener.onAdFailed(mParam, "间隔时间不够" + showInterval + "秒，调用过于频繁，此次不调用");
            }
            return false;
        }
        // The key includes the current day from WdUtils, so a new day starts a new count at 0.
        String showLimitKey = WdUtils.getCurrentDay() + "_native_banner_" + mParam;
        int alreadyShowCount = (int) SharedPrefsUtils.get(mActivity.get(), "wd_share", showLimitKey, 0);
        int showLimit = mAdBean.getShowLimit();
        LogUtils.e(LOG_TAG, "showAd---openId:" + mOpenId + ", limit:" + showLimit);
        if (mAdBean.isFree()) {
            LogUtils.e(LOG_TAG, "请检查广告是否打开", debugLog);
            if (mListener != null) {
                mListener.onAdFailed(mParam, "9999992,请检查广告是否打开");
            }
            return false;
        }
        // A limit of -1 means no daily limit.
        if ((alreadyShowCount >= showLimit) && (showLimit != -1)) {
            LogUtils.e(LOG_TAG, "原生Banner广告展示次数超过上限", debugLog);
            if (mListener != null) {
                mListener.onAdFailed(mParam, "9999992,原生Banner广告展示次数超过上限");
            }
            return false;
        }
        // canShow comes from the wrapper and gates showing until the openId data has arrived.
        if (!canShow) {
            LogUtils.e(LOG_TAG, "'openId'数据还未请求到，'原生Banner广告'展示失败", debugLog);
            if (mListener != null) {
                mListener.onAdFailed(mParam, "9999992,'openId'数据还未请求到，'原生Banner广告'展示失败");
            }
            return false;
        }
        float showRate = mAdBean.getShowRate();
        //按概率判断是否展示原生广告
        if (!WdUtils.rate(showRate)) {
            LogUtils.e(LOG_TAG, "本次不展示'原生banner'---展示概率:" + showRate);
            if (mListener != null) {
                mListener.onAdFailed(mParam, "9999994,本次不展示'原生banner'");
            }
            return false;
        }

        // Time and count are recorded when the checks pass, before the ad loads, so a later failed
        // load still counts toward the daily limit.
        lastShowTime = curTime;
        SharedPrefsUtils.put(mActivity.get(), "wd_share", showLimitKey, alreadyShowCount + 1);
        LogUtils.e(LOG_TAG, "showAd方法调用成功");
        //进行延迟加载请求广告
        scheduleLoad();
        return true;
    }

    private void bindNativeAd() {
        if (nativeAdView != null) {
            //将nativeAdView添加至广告容器
            nativeAdView.removeAllViews();
            // The view is added only while it has no parent; after the close button or closeBanner
            // removes it, the next load adds it again with the same sizing rules as loadAd.
            if (nativeAdView.getParent() == null) {
                int width = adWidthDp <= 0 ? mActivity.get().getResources().getDisplayMetrics().widthPixels : DensityUtils.dp2px(mActivity.get().getApplicationContext(), adWidthDp);
                int height = adWidthDp <= 0 ? FrameLayout.LayoutParams.WRAP_CONTENT : DensityUtils.dp2px(mActivity.get().getApplicationContext(), adHeightDp);
                container.addView(nativeAdView, new FrameLayout.LayoutParams(width, height));
            }
        }
        // Only clicks are forwarded to the listener; impressions and video events are just logged.
        nativeAd.setNativeEventListener(new ATNativeEventListener() {
            @Override
            public void onAdImpressed(ATNativeAdView view, ATAdInfo entity) {
                LogUtils.e(LOG_TAG, "onAdImpressed,广告源：" + AdNetworkNames.getNetworkName(entity.getNetworkFirmId()) + ",广告平台的广告id：" + entity.getNetworkPlacementId());
            }

            @Override
            public void onAdClicked(ATNativeAdView view, ATAdInfo entity) {
                LogUtils.e(LOG_TAG, "onAdClicked");
                if (mListener != null) {
                    mListener.onAdClick(mParam);
                }
            }

            @Override
            public void onAdVideoStart(ATNativeAdView view) {
                LogUtils.e(LOG_TAG, "onAdVideoStart");
            }

            @Override
            public void onAdVideoEnd(ATNativeAdView view) {
                LogUtils.e(LOG_TAG, "onAdVideoEnd");

            }

            @Override
            public void onAdVideoProgress(ATNativeAdView view, int progress) {
                LogUtils.e(LOG_TAG, "onAdVideoProgress");

            }
        });
        nativeAd.setDislikeCallbackListener(new ATNativeDislikeListener() {
            @Override
            public void onAdCloseButtonClick(ATNativeAdView view, ATAdInfo entity) {
                LogUtils.e(LOG_TAG, "onAdCloseButtonClick");
                // The close button detaches the ad view itself and reports onAdClose, but unlike
                // closeBanner it leaves the refresh timer running.
                ViewGroup parent = (ViewGroup) view.getParent();
                if (parent != null) {
                    parent.removeView(view);
                }
                if (mListener != null) {
                    mListener.onAdClose(mParam);
                }
            }
        });
        Context applicationContext = mActivity.get().getApplicationContext();
        String[] adIds = mAdId.split("_");
        String nativeBanner;
        if (adIds.length >= 2) {
            nativeBanner = adIds[0];
        } else {
            nativeBanner = "NativeBanner1";
        }
        boolean isNativeBanner1 = nativeBanner.equals("NativeBanner1");
        LogUtils.e(LOG_TAG, "nativeBanner:" + nativeBanner + ",此次使用布局：pld_topon_native_banner1", debugLog);
        NativeAdRenderer renderer = new NativeAdRenderer(mActivity.get(), ResourceUtils.getLayoutId(applicationContext, isNativeBanner1 ? "pld_topon_native_banner1" : "pld_topon_native_banner1"));
        // The ad is rendered into nativeAdView first, then prepared with the renderer's click
        // views so those views react to taps.
        nativeAd.renderAdView(nativeAdView, renderer);
        nativeAd.prepare(nativeAdView, renderer.getClickViews(), null);
    }

    private void initBannerPosition() {
        String position = "native_banner_position_" + mParam;
        // Position meta-data is read under "native_banner_position_" plus the param, the same way
        // as size and interval.
        mPositionBean = initPosition(mActivity.get(), position);
        LogUtils.e(LOG_TAG, "'原生Banner广告'(param=" + mParam + ") 位置:" + mPositionBean.toString());
    }

    @Override
    public void destroyAd() {
        // Cancels any delayed load and refresh tick and destroys the current ad; refreshScheduled
        // is not reset here.
        delayHandler.removeCallbacksAndMessages(null);
        refreshHandler.removeCallbacks(refreshRunnable);
        if (nativeAd != null) {
            nativeAd.destory();
        }
    }

    @Override
    public void closeBanner() {
        //移除广告
        container.removeAllViews();
        // Normally stops both timers and clears refreshScheduled, so the next loadAd starts the
        // refresh timer again.
        if (!suppressClose) {
            refreshHandler.removeCallbacks(refreshRunnable);
            delayHandler.removeCallbacksAndMessages(null);
            refreshScheduled = false;
            LogUtils.e(LOG_TAG, "closeBanner---停止定时任务");
        } else {
            suppressClose = false;
        }
        if (mListener != null) {
            // The listener is told the banner closed in both branches.
            mListener.onAdClose(mParam);
        }
    }

    // 定时刷新banner，然后重新开启定时任务
    private Handler refreshHandler = new Handler();
    /**
     * Interval in seconds, set by initRefreshInterval; ticks use it times 1000 as milliseconds.
     */
    private int refreshIntervalSec;
    private boolean refreshEnabled = false;
    /**
     * Set when the refresh timer is started in loadAd and cleared only in closeBanner.
     */
    private boolean refreshScheduled = false;
    /**
     * Each tick goes through showAd, so refreshes obey the same checks and daily count, and a
     * refused tick is reported through onAdFailed. The runnable reposts itself whatever showAd
     * returns, until closeBanner or destroyAd removes it.
     */
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            LogUtils.e(LOG_TAG, "mRefreshRunnable---run");
            showAd();
            refreshHandler.removeCallbacks(refreshRunnable);
            if (refreshEnabled) {
                refreshHandler.postDelayed(refreshRunnable, refreshIntervalSec * 1000);
            }
        }
    };

}
