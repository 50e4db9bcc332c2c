/*
 * Shows a native "patch" ad from the AnyThink SDK in a FrameLayout that floats over the activity's
 * decor view. The constructor reads manifest meta-data for position, size and refresh interval,
 * then builds and attaches the container. initAd must run before loadAd and showAd, because it
 * creates delayHandler and derives realAdId. showAd does not display anything itself: it applies
 * blank-time, interval, daily-count, free, canShow and show-rate checks, then posts a delayed
 * loadAd. loadAd requests an ad, and the load callback renders it into adView inside the
 * container; refreshRunnable repeats showAd every refreshInterval seconds until closePatch or
 * destroyAd stop the timers.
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
import com.dalvilix.wd.listener.WPatchListener;
import com.dalvilix.wd.util.WdUtils;
import com.dalvilix.wd.wrapper.PatchWrapper;

import java.util.HashMap;

/**
 * '原生贴片广告'的集成
 */
public class NativePatchManager extends PatchWrapper {
    public static final String TAG = "NativePatchManager";
    /**
     * Defaults used when the manifest has no usable size; a width of 0 or less means full screen
     * width in pixels with wrapped height.
     */
    public int width = 300;//dp,模板样式渲染的广告宽度
    public int height = 60;//dp,模板样式渲染的广告高度

    /**
     * Created in initAd; closePatch, destroyAd and scheduleDelayedLoad call it, so initAd must
     * have run first.
     */
    public Handler delayHandler;//延迟处理器
    /**
     * Start point for the blank-time window checked in showAd.
     */
    public long initTime;//广告初始化的时间
    /**
     * Starts at 0, so the first interval check in showAd passes; it is updated only on a
     * successful showAd.
     */
    public long lastShowTime;//上次展示的时间
    public ATNative nativeLoader;
    public NativeAd nativeAd;
    public ATNativeAdView adView;
    /**
     * Text after the first underscore of mAdId: "NativePatch1_abc" gives "abc", and an id without
     * an underscore is used whole.
     */
    public String realAdId;//真正的广告ID
    public boolean showLog;

    /**
     * Fluent setters return the builder; build hands the collected fields to the five-argument
     * constructor.
     */
    public static class NativePatchBuilder {
        public Activity activity;//上下文activity
        public String openId;//网络开关数据中的'openId'属性中的key值
        public String adId;//'AndroidManifest.xml'中对应的'广告ID'
        public int param;//'原生贴片广告'索引
        public int positionIndex;//广告展示的位置

        public NativePatchBuilder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public NativePatchBuilder setOpenId(String openId) {
            this.openId = openId;
            return this;
        }

        public NativePatchBuilder setAdId(String adId) {
            this.adId = adId;
            return this;
        }

        public NativePatchBuilder setPositionIndex(int positionIndex) {
            this.positionIndex = positionIndex;
            return this;
        }

        public NativePatchBuilder setParam(int param) {
            this.param = param;
            return this;
        }

        public NativePatchManager build() {
            return new NativePatchManager(this);
        }
    }


    public NativePatchManager(NativePatchBuilder builder) {
        this(builder.activity, builder.adId, builder.openId, builder.param, builder.positionIndex);
    }


    /**
     * Order matters: init runs first so the later steps can use mActivity and mParam, and
     * initPositionBean and initSize must both run before the layout params read mPositionBean and
     * width.
     */
    public NativePatchManager(Activity activity, String adId, String openId, int param, int positionIndex) {
        // Parses the SHOW_LOG meta-data; any value other than "true" (case-insensitive), including
        // a missing one, gives false.
        showLog = Boolean.parseBoolean(AppUtils.getApplicationMetaData(activity.getApplicationContext(), "SHOW_LOG"));
        init(activity, adId, openId, param, positionIndex);
        initPositionBean();
        initSize();
        initRefreshInterval();
        container = new FrameLayout(activity);
        //创建容器设置参数
        FrameLayout.LayoutParams layoutParams;
        // A positive width gives a fixed pixel width, e.g. 300 dp at density 2 is 600 px; height
        // always wraps the ad.
        if (width > 0) {
            layoutParams = new FrameLayout.LayoutParams(DensityUtils.dp2px(activity, width), ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        layoutParams.gravity = mPositionBean.getGravity();//重力属性
        layoutParams.topMargin = mPositionBean.getTopMargin();
        layoutParams.bottomMargin = mPositionBean.getBottomMargin();
        layoutParams.leftMargin = mPositionBean.getLeftMargin();
        layoutParams.rightMargin = mPositionBean.getRightMargin();
        container.setLayoutParams(layoutParams);
        //将容器添加到当前Activity的根布局中
        ((ViewGroup) activity.getWindow().getDecorView()).addView(container);
    }

    /**
     * Seconds between refresh ticks; a value of 0 or less leaves refreshEnabled false, so no timer
     * is posted.
     */
    public int refreshInterval;//刷新时间间隔s
    //是否关闭广告
    public boolean pendingClose = false;
    //是否已经启动定时任务
    public boolean refreshScheduled = false;
    /**
     * Set only by initRefreshInterval when refreshInterval is positive.
     */
    public boolean refreshEnabled = false;

    public FrameLayout container;
    //刷新广告的处理
    public Handler refreshHandler = new Handler();
    /**
     * Each tick calls showAd, which on success posts a delayed loadAd, then reposts itself;
     * removing first keeps at most one tick queued. An interval of 10 posts after 10000 ms.
     */
    public Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            LogUtils.e(TAG, "mRefreshRunnable---run");
            showAd();
            refreshHandler.removeCallbacks(refreshRunnable);
            if (refreshEnabled) {
                refreshHandler.postDelayed(refreshRunnable, refreshInterval * 1000);
            }
        }
    };
    //关闭事件
    @Override
    public void closePatch() {
        //移除当前容器广告并销毁子View视图
        container.removeAllViews();
        // Dropping the loader makes the next loadAd build a fresh ATNative and makes a late
        // onNativeAdLoaded from the old one return early.
        if (nativeLoader != null) {
            nativeLoader = null;
        }
        if (nativeAd != null) {
            nativeAd.destory();
            nativeAd = null;
        }
        //关闭广告时，停止刷新
        if (!pendingClose) {
            // A normal close stops refresh ticks and pending delayed loads; resetting
            // refreshScheduled lets the next loadAd restart the timer. When pendingClose is set,
            // the timers survive and the flag is consumed once.
            refreshHandler.removeCallbacks(refreshRunnable);
            delayHandler.removeCallbacksAndMessages(null);
            refreshScheduled = false;
            LogUtils.e(TAG, "closePatch---停止定时任务");
        } else {
            pendingClose = false;
        }

        // The listener hears onAdClose in both branches.
        if (mListener != null) {
            mListener.onAdClose(mParam);
        }
    }
    //销毁广告
    @Override
    public void destroyAd() {
        // Stops both timers and destroys the ad, but leaves the container, adView and
        // refreshScheduled as they are.
        delayHandler.removeCallbacksAndMessages(null);
        refreshHandler.removeCallbacks(refreshRunnable);
        if (nativeAd != null) {
            nativeAd.destory();
        }
    }

    @Override
    public void initAd() {
        delayHandler = new Handler();
        initTime = System.currentTimeMillis();
        // Only the second piece becomes realAdId; the first piece picks the layout in renderAd.
        String[] split = mAdId.split("_");
        if (split.length >= 2) {
            realAdId = split[1];
        } else {
            realAdId = mAdId;
        }
        LogUtils.e(TAG, "initAd 传递的mAdId:" + mAdId);
    }

    @Override
    public void loadAd() {
        // The activity reference can be cleared, so every entry point checks it before use.
        if (mActivity.get() == null) {
            LogUtils.e(TAG, "activity对象为空，无法加载原生Banner广告");
            return;
        }

        if (TextUtils.isEmpty(realAdId)) {
            LogUtils.e(TAG, "realAdId为空，无法加载原生Banner广告,请先初始化原生banner广告");
            return;
        }

        // The loader is built once and reused; its callbacks read fields, so they always see the
        // current nativeAd and nativeLoader.
        if (nativeLoader == null) {
            nativeLoader = new ATNative(mActivity.get(), realAdId, new ATNativeNetworkListener() {
                @Override
                public void onNativeAdLoaded() {
                    LogUtils.e(TAG, "onNativeAdLoaded");
                    // The previous ad is destroyed before being replaced, so a refresh does not
                    // keep two live ads.
                    if (nativeAd != null) {
                        nativeAd.destory();
                    }

                    // closePatch clears the loader, so a load finishing after a close renders
                    // nothing.
                    if (nativeLoader == null) {
                        return;
                    }
                    nativeAd = nativeLoader.getNativeAd();
                    // onAdReady fires before renderAd; a null ad is reported as onAdFailed
                    // instead.
                    if (null != nativeAd) {
                        if (mListener != null) {
                            mListener.onAdReady(mParam);
                        }
                        renderAd();
                    } else if (null == nativeAd) {
                        if (mListener != null) {
                            mListener.onAdFailed(mParam, "error:null==nativeAd,广告无法展示");
                        }
                    }
                }

                @Override
                public void onNativeAdLoadFail(AdError adError) {
                    LogUtils.e(TAG, "onNativeAdLoadFail,error:" + adError.getFullErrorInfo());
                    if (mListener != null) {
                        mListener.onAdFailed(mParam, "errorCode:" + adError.getCode() + ",errorMsg:" + adError.getDesc());
                    }
                }

            });
        }

        // Size hint passed to the SDK as local extras: width 0 or less sends screen width and
        // WRAP_CONTENT (-2); otherwise 300×60 dp at density 3 sends 900×180 px.
        int layoutWidth;
        int layoutHeight;
        if (width <= 0) {
            layoutWidth = mActivity.get().getResources().getDisplayMetrics().widthPixels;
            layoutHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            layoutWidth = DensityUtils.dp2px(mActivity.get().getApplicationContext(), width);
            layoutHeight = DensityUtils.dp2px(mActivity.get().getApplicationContext(), height);
        }

        // One adView is reused across loads; renderAd attaches it to the container only while it
        // has no parent.
        if (adView == null) {
            adView = new ATNativeAdView(mActivity.get());
        }

        HashMap<String, Object> localMap = new HashMap<>();

        localMap.put("key_width", layoutWidth);
        localMap.put("key_height", layoutHeight);
        nativeLoader.setLocalExtra(localMap);

        nativeLoader.makeAdRequest();

        //开启广告轮播功能--开启定时任务
        if (!refreshScheduled) {
            refreshHandler.removeCallbacks(refreshRunnable);
            if (refreshEnabled) {
                refreshHandler.postDelayed(refreshRunnable, refreshInterval * 1000);
                refreshScheduled = true;
            }
            LogUtils.e(TAG, "loadAd---启动定时任务");
        }
    }

    /**
     * Returns true only when every check passes and a load is scheduled; each false path first
     * reports onAdFailed to the listener, if one is set.
     */
    @Override
    public boolean showAd() {
        //判断当前系统中，有没有active的activity,没有的话，不能展示广告
        if (mActivity.get() == null) {
            LogUtils.e(TAG, "activity对象为空，'原生贴片广告'展示失败");
            if (mListener != null) {
                mListener.onAdFailed(mParam, "9999992,activity对象为空，'原生贴片广告'展示失败");
            }
            return false;
        }

        //获取对应的广告配置
        int interval = mAdBean.getInterval();
        //空白时间内不允许加载广告
        long blankTime = mAdBean.getBlankTime();
        long currentTime = System.currentTimeMillis();
        //如果当前时间-初始化广告的时间 小于空白时间，证明空白时间内，不能加载广告
        if (currentTime - initTime < blankTime * 1000) {
            LogUtils.e(TAG, "空白时间内不允许展示广告", showLog);
            if (mListener != null) {
                mListener.onAdFailed(mParam, "9999992,空白时间内不允许展示广告");
            }
            return false;
        }

        // Because lastShowTime changes only on success, rejected calls do not push back the next
        // allowed time.
        if (currentTime - lastShowTime < interval * 1000) {
            LogUtils.e(TAG, "间隔时间不够" + interval + "秒，调用过于频繁，此次不调用", showLog);
            if (mListener != null) {
                mListener.onAdFailed(mParam, "间隔时间不够" + interval + "秒，调用过于频繁，此次不调用");
            }
            return false;
        }
        // The key includes the current day and mParam, so each native patch gets its own counter
        // in the "wd_share" prefs, and a new day starts again from 0.
        String key = WdUtils.getCurrentDay() + "_native_patch_" + mParam;
        int showCount = (int) SharedPrefsUtils.get(mActivity.get(), "wd_share", key, 0);
        int showLimit = mAdBean.getShowLimit();
        LogUtils.e(TAG, "showAd---openId:" + mOpenId + ", limit:" + showLimit);
        // 判断广告是否打开
        if (mAdBean.isFree()) {
            LogUtils.e(TAG, "请检查广告是否打开", showLog);
            if (mListener != null) {
                mListener.onAdFailed(mParam, "9999992,请检查广告是否打开");
            }
            return false;
        }
        // A showLimit of -1 means unlimited; with a limit of 5, a stored count of 5 is rejected.
        if (showCount < showLimit || showLimit == -1) {
            // canShow comes from the base class; per the failure message, false means the openId
            // data has not arrived yet.
            if (canShow) {
                float showRate = mAdBean.getShowRate();
                if (WdUtils.rate(showRate)) {//满足展示概率
                    // The show is counted and timed before the ad has loaded, so a later load
                    // failure still uses up a show.
                    lastShowTime = currentTime;
                    SharedPrefsUtils.put(mActivity.get(), "wd_share", key, showCount + 1);
                    LogUtils.e(TAG, "showAd方法调用成功");
                    scheduleDelayedLoad();
                    return true;
                } else {
                    LogUtils.e(TAG, "本次不展示'原生贴片广告'---展示概率:" + showRate);
                    if (mListener != null) {
                        mListener.onAdFailed(mParam, "9999994,本次不展示'原生贴片广告'");
                    }
                    return false;
                }
            } else {
                LogUtils.e(TAG, "'openId'数据还未请求到，'原生贴片广告'展示失败", showLog);
                if (mListener != null) {
                    mListener.onAdFailed(mParam, "9999992,'openId'数据还未请求到，'原生贴片广告'展示失败");
                }
                return false;
            }
        } else {
            LogUtils.e(TAG, "原生贴片广告展示次数超过上限", showLog);
            if (mListener != null) {
                mListener.onAdFailed(mParam, "9999992,原生贴片广告展示次数超过上限");
            }
            return false;
        }
    }

    /**
     * A missing value defaults to 10 seconds; a non-numeric value makes Integer.parseInt throw,
     * which fails the constructor.
     */
    private void initRefreshInterval() {
        String metaName = "native_patch_refresh_interval_" + mParam;
        LogUtils.e(TAG, "initRefreshInterval---metaName:" + metaName);
        String applicationMetaData = AppUtils.getApplicationMetaData(mActivity.get().getApplicationContext(), metaName);
        if (TextUtils.isEmpty(applicationMetaData)) {
            refreshInterval = 10;
        } else {
            refreshInterval = Integer.parseInt(applicationMetaData);
        }
        if (refreshInterval > 0) {
            refreshEnabled = true;
        }
        LogUtils.e(TAG, "'原生贴片广告'轮播时间间隔(s): " + refreshInterval);
    }
    /*
        1、先从'AndroidManifest.xml'中获取到当前'原生贴片广告'对应的尺寸
        key = 'native_patch_size_'+param, value = 宽(dp)+*+高(dp)
        2、对尺寸进行转换处理
        3、对size字段赋值
     */
    private void initSize() {
        // "320*50" yields width 320 and height 50; a missing value or one without '*' keeps the
        // defaults, and non-integer parts make parseInt throw.
        String key = "native_patch_size_" + mParam;
        LogUtils.e(TAG, "initSize---metaName:" + key);
        // 获取'原生贴片广告'参数
        String size = AppUtils.getApplicationMetaData(mActivity.get().getApplicationContext(), key);
        //判空操作
        if (TextUtils.isEmpty(size)) {
            LogUtils.e(TAG, "'AndroidManifest.xml'中的'" + key + "'属性不能为空");
        } else {
            if (size.contains("*")) {
                String[] split = size.split("\\*");
                width = Integer.parseInt(split[0]);
                height = Integer.parseInt(split[1]);
            } else {
                LogUtils.e(TAG, "'AndroidManifest.xml'中的'" + key + "'属性配置错误: 宽高必须以'*'分隔");
            }
        }
        LogUtils.e(TAG, "'原生贴片广告'(param=" + mParam + ") 尺寸(dp) width:" + width + ", height:" + height);
    }

    //延迟加载广告
    private void scheduleDelayedLoad() {
        // Delay is in milliseconds; each successful showAd posts its own loadAd, and closePatch or
        // destroyAd clear all of them with removeCallbacksAndMessages(null).
        int delay = mAdBean.getDelayTime();
        LogUtils.e(TAG, "延迟时间：" + delay + "毫秒", showLog);
        delayHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadAd();
            }
        }, delay);
    }

    //准备展示广告
    private void renderAd() {
        if (null == nativeAd) {
            LogUtils.e(TAG, "null==nativeAd,原生贴片广告展示失败");
            return;
        }

        // Clearing children drops the previous render; the size rule matches loadAd, and height
        // also switches on width, not on height.
        if (adView != null) {
            adView.removeAllViews();
            if (adView.getParent() == null) {
                int layoutWidth = width <= 0 ? mActivity.get().getResources().getDisplayMetrics().widthPixels : DensityUtils.dp2px(mActivity.get().getApplicationContext(), width);
                int layoutHeight = width <= 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : DensityUtils.dp2px(mActivity.get().getApplicationContext(), height);
                container.addView(adView, new FrameLayout.LayoutParams(layoutWidth, layoutHeight));
            }
        }

        // Only clicks reach the listener; the other events are just logged.
        nativeAd.setNativeEventListener(new ATNativeEventListener() {
            @Override
            public void onAdImpressed(ATNativeAdView view, ATAdInfo entity) {
                LogUtils.e(TAG, "onAdImpressed,广告源：" + AdNetworkNames.getNetworkName(entity.getNetworkFirmId()) + ",广告平台的广告id：" + entity.getNetworkPlacementId());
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
        // The close button detaches adView before closePatch, so the next renderAd sees no parent
        // and attaches it again.
        nativeAd.setDislikeCallbackListener(new ATNativeDislikeListener() {

            @Override
            public void onAdCloseButtonClick(ATNativeAdView view, ATAdInfo entity) {
                LogUtils.e(TAG, "onAdCloseButtonClick");

                if (view.getParent() != null) {
                    ViewGroup parent = (ViewGroup) view.getParent();
                    parent.removeView(view);
                }
                closePatch();
            }
        });

        Context context = mActivity.get().getApplicationContext();

        int layoutId;

        // The prefix before the underscore picks the layout, with "NativeBanner1" as the fallback;
        // either branch resolves pld_topon_native_patch1.
        String[] split = mAdId.split("_");
        String nativePatch;
        if (split.length >= 2) {
            nativePatch = split[0];
        } else {
            nativePatch = "NativeBanner1";
        }
        if (nativePatch.equals("NativePatch1")) {
            layoutId = ResourceUtils.getLayoutId(context, "pld_topon_native_patch1");
        } else {
            layoutId = ResourceUtils.getLayoutId(context, "pld_topon_native_patch1");
        }
        LogUtils.e(TAG, "nativePatch:" + nativePatch + ",此次使用布局：pld_topon_native_patch1", showLog);
        // renderAdView fills adView through the renderer, then prepare registers the renderer's
        // click views on it.
        NativeAdRenderer renderer = new NativeAdRenderer(mActivity.get(), layoutId);
        nativeAd.renderAdView(adView, renderer);
        nativeAd.prepare(adView, renderer.getClickViews(), null);
    }

    /**
     * Reads the position from key native_patch_position_<param>; the constructor uses the result
     * for the container's gravity and margins.
     */
    private void initPositionBean() {
        String key = "native_patch_position_" + mParam;
        mPositionBean = initPosition(mActivity.get(), key);
        LogUtils.e(TAG, "'原生贴片广告'(param=" + mParam + ") 位置:" + mPositionBean.toString());
    }
}
