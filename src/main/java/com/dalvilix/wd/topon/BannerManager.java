/*
 * Places a banner ad from ATBannerView in a wrap-content FrameLayout laid over the activity's
 * decor view, with position and size read from manifest metadata keyed by the param number.
 * Callers build an instance, directly or through Builder, then call initAd to create the Handler
 * and start the blank-time clock. After that, showAd runs a chain of gating checks, counts the
 * show per day in SharedPreferences, clears any current banner and posts a delayed loadAd. loadAd
 * creates or reuses the banner view, passes pixel size extras and relays SDK callbacks to
 * mListener with mParam, while closeBanner and destroyAd tear the banner down.
 */
package com.dalvilix.wd.topon;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.anythink.banner.api.ATBannerListener;
import com.anythink.banner.api.ATBannerView;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.dalvilix.utils.AppUtils;
import com.dalvilix.utils.DensityUtils;
import com.dalvilix.utils.LogUtils;
import com.dalvilix.utils.SharedPrefsUtils;
import com.dalvilix.wd.util.WdUtils;
import com.dalvilix.wd.wrapper.BannerWrapper;

import java.util.HashMap;
import java.util.Map;

public class BannerManager extends BannerWrapper {

    public static final String TAG = "BannerManager";

    /**
     * 代码加载'banner'的大小,单位dp
     */
    public int width = 300, height = 60;
    /**
     * Created in initAd on the calling thread's looper and used by scheduleLoad; destroyAd sets it
     * back to null, so initAd must run again before showAd can schedule a load.
     */
    public Handler handler;
    public FrameLayout container;

    /**
     * Epoch milliseconds: initTime is set by initAd and starts the blank window, while
     * lastShowTime is set only by a successful showAd and is 0 before that, so the first call is
     * not held back by the interval.
     */
    public long initTime, lastShowTime;
    /**
     * Reused across loads; closeBanner destroys and nulls it so the next loadAd builds a fresh
     * view, while destroyAd destroys it but keeps the reference.
     */
    public ATBannerView bannerView;
    /**
     * Boolean.parseBoolean yields true only for "true", ignoring case, so a missing SHOW_LOG entry
     * means false.
     */
    public boolean showLog = false;

    /**
     * Fluent setters that collect the five constructor arguments; activity must be set, because
     * the constructor dereferences it at once.
     */
    public static class Builder {
        public Activity activity;
        public String adId;
        public String openId;
        public int param;
        public int mode;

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

        public Builder setMode(int mode) {
            this.mode = mode;
            return this;
        }

        public Builder setParam(int param) {
            this.param = param;
            return this;
        }

        public BannerManager build() {
            return new BannerManager(this);
        }
    }

    public BannerManager(Builder builder) {
        this(builder.activity, builder.adId, builder.openId, builder.param, builder.mode);
    }

    /**
     * Order matters: init runs first because loadPosition and loadSize read mActivity and mParam,
     * and loadPosition must finish before the layout params read mPositionBean.
     */
    public BannerManager(Activity act, String adId, String openId, int param, int mode) {
        showLog = Boolean.parseBoolean(AppUtils.getApplicationMetaData(act.getApplicationContext(), "SHOW_LOG"));
        init(act, adId, openId, param, mode);
        loadPosition();
        loadSize();

        container = new FrameLayout(act);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = mPositionBean.getGravity();
        params.topMargin = mPositionBean.getTopMargin();
        params.bottomMargin = mPositionBean.getBottomMargin();
        params.leftMargin = mPositionBean.getLeftMargin();
        params.rightMargin = mPositionBean.getRightMargin();
        container.setLayoutParams(params);

        // The container goes straight onto the decor view, so the banner floats over the
        // activity's own content at the configured gravity and margins instead of taking space in
        // its layout.
        ViewGroup vg = (ViewGroup) act.getWindow().getDecorView();
        vg.addView(container);
    }

    private void loadPosition() {
        mPositionBean = initPosition(mActivity.get(), "banner_position_" + mParam);
        LogUtils.e(TAG, "'Banner广告'(param=" + mParam + ") 位置:" + mPositionBean.toString());
    }

    /**
     * Reads a WIDTH*HEIGHT string in dp: "320*50" splits on the escaped asterisk into width 320
     * and height 50. If the entry is empty or has no asterisk, the defaults of 300 by 60 stay. A
     * part that is not an integer makes parseInt throw out of the constructor, and zero or
     * negative values are kept for loadAd to handle.
     */
    private void loadSize() {
        String metaName = "banner_size_" + mParam;
        LogUtils.e(TAG, "initSize---metaName:" + metaName);
        String sizeJson = AppUtils.getApplicationMetaData(mActivity.get().getApplicationContext(), metaName);
        if (TextUtils.isEmpty(sizeJson)) {
            LogUtils.e(TAG, "'AndroidManifest.xml'中的'" + metaName + "'属性不能为空");
        } else {
            if (!sizeJson.contains("*")) {
                LogUtils.e(TAG, "'AndroidManifest.xml'中的'" + metaName + "'属性配置错误: 宽高必须以'*'分隔");
            } else {
                String[] sizeArr = sizeJson.split("\\*");
                width = Integer.parseInt(sizeArr[0]);
                height = Integer.parseInt(sizeArr[1]);
            }
        }
        LogUtils.e(TAG, "'Banner广告'(param=" + mParam + ") 尺寸(dp) width:" + width + ", height:" + height);
    }

    @Override
    public void destroyAd() {
        container.removeAllViews();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (bannerView != null) {
            bannerView.destroy();
        }
    }

    @Override
    public void closeBanner() {
        if (bannerView != null) {
            bannerView.destroy();
            bannerView = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        container.removeAllViews();
    }

    @Override
    public void initAd() {
        if (mActivity.get() == null) {
            LogUtils.e(TAG, "activity对象为空，Banner广告加载失败");
            return;
        }
        if (TextUtils.isEmpty(mAdId)) {
            LogUtils.e(TAG, "mAdId为空，'Banner广告'初始化失败");
            return;
        }

        handler = new Handler();
        initTime = System.currentTimeMillis();
    }

    @Override
    public void loadAd() {
        if (mActivity.get() == null) {
            LogUtils.e(TAG, "activity对象为空，Banner广告加载失败");
            return;
        }
        if (TextUtils.isEmpty(mAdId)) {
            LogUtils.e(TAG, "mAdId为空，'Banner广告'初始化失败");
            return;
        }
        // Only the first load, or the first after closeBanner, creates the view; later calls
        // reconfigure the same one.
        if (bannerView == null) {
            bannerView = new ATBannerView(mActivity.get());
        }
        bannerView.setPlacementId(mAdId);

        // Turns the dp config into pixel extras. Width <= 0 means full screen width in pixels, and
        // then height <= 0 means WRAP_CONTENT. With a width set, height <= 0 means width divided
        // by 6.4, so a width converting to 640 px gives a height of 100 px.
        int webWidth = 0, webHeight = 0;
        if (width <= 0) {
            webWidth = mActivity.get().getResources().getDisplayMetrics().widthPixels;
            if (height <= 0) {
                webHeight = FrameLayout.LayoutParams.WRAP_CONTENT;
            } else {
                webHeight = DensityUtils.dp2px(mActivity.get().getApplicationContext(), height);
            }
        } else {
            if (height <= 0) {
                webWidth = DensityUtils.dp2px(mActivity.get().getApplicationContext(), width);
                // no height configured: derive it from the width
                webHeight = (int) (webWidth / 6.4f);
            } else {
                webWidth = DensityUtils.dp2px(mActivity.get().getApplicationContext(), width);
                webHeight = DensityUtils.dp2px(mActivity.get().getApplicationContext(), height);
            }
        }
        Map<String, Object> bannerLocalExtras = new HashMap<>();
        bannerLocalExtras.put("key_width", webWidth);
        bannerLocalExtras.put("key_height", webHeight);
        bannerView.setLocalExtra(bannerLocalExtras);
        // Clearing first means the container holds only this banner view afterwards, even when
        // loadAd runs again.
        container.removeAllViews();
        container.addView(bannerView);

        // Each callback forwards to mListener with mParam when a listener is set; the two
        // auto-refresh callbacks are only logged.
        bannerView.setBannerAdListener(new ATBannerListener() {
            @Override
            public void onBannerLoaded() {
                LogUtils.e(TAG, "onBannerLoaded");
                if (mListener != null) {
                    mListener.onAdReady(mParam);
                }
            }

            @Override
            public void onBannerFailed(AdError adError) {
                LogUtils.e(TAG, "onBannerFailed,error:" + adError.getFullErrorInfo());
                if (mListener != null) {
                    mListener.onAdFailed(mParam, "errorCode:" + adError.getCode() + ",errorMsg:" + adError.getDesc());
                }
            }

            @Override
            public void onBannerClicked(ATAdInfo entity) {
                LogUtils.e(TAG, "onBannerClicked");
                if (mListener != null) {
                    mListener.onAdClick(mParam);
                }
            }

            @Override
            public void onBannerShow(ATAdInfo entity) {
                LogUtils.e(TAG, "onBannerShow,广告源：" + AdNetworkNames.getNetworkName(entity.getNetworkFirmId())
                        + ",广告平台的广告id：" + entity.getNetworkPlacementId());
                if (mListener != null) {
                    mListener.onAdShow(mParam);
                }
            }

            @Override
            public void onBannerClose(ATAdInfo entity) {
                LogUtils.e(TAG, "onBannerClose");
                if (mListener != null) {
                    mListener.onAdClose(mParam);
                }
            }

            @Override
            public void onBannerAutoRefreshed(ATAdInfo entity) {
                LogUtils.e(TAG, "onBannerAutoRefreshed");
            }

            @Override
            public void onBannerAutoRefreshFail(AdError adError) {
                LogUtils.e(TAG, "onBannerAutoRefreshFail,error:" + adError.getFullErrorInfo());
            }
        });
        // The listener is attached before loading starts so the load result reaches it.
        bannerView.loadAd();
    }

    @Override
    public boolean showAd() {
        if (mActivity.get() == null) {
            LogUtils.e(TAG, "activity对象为空，'Banner广告'展示失败");
            if (mListener != null) {
                mListener.onAdFailed(mParam, "9999992,activity对象为空，'Banner广告'展示失败");
            }
            return false;
        }
        int interval = mAdBean.getInterval();
        long blankTime = mAdBean.getBlankTime();
        long nowTime = System.currentTimeMillis();
        // Both windows are configured in seconds and compared in milliseconds; blankTime 10 with
        // initAd at time t rejects calls until t plus 10000 ms.
        if (nowTime - initTime < blankTime * 1000) {
            LogUtils.e(TAG, "空白时间内不允许展示广告", showLog);
            if (mListener != null) {
                mListener.onAdFailed(mParam, "9999992,空白时间内不允许展示广告");
            }
            return false;
        }
        if (nowTime - lastShowTime < interval * 1000) {
            LogUtils.e(TAG, "间隔时间不够" + interval + "秒，调用过于频繁，此次不调用", showLog);
            if (mListener != null) {
                mListener.onAdFailed(mParam, "间隔时间不够" + interval + "秒，调用过于频繁，此次不调用");
            }
            return false;
        }

        // The key combines the current day and mParam, so each slot gets a fresh count per day in
        // the wd_share preferences.
        String key = WdUtils.getCurrentDay() + "_banner_" + mParam;
        int count = (int) SharedPrefsUtils.get(mActivity.get(), "wd_share", key, 0);
        int limit = mAdBean.getShowLimit();
        LogUtils.e(TAG, "showAd---openId:" + mOpenId + ", limit:" + limit);
        if (mAdBean.isFree()) {
            LogUtils.e(TAG, "请检查广告开关是否打开");
            if (mListener != null) {
                mListener.onAdFailed(mParam, "9999992,请检查广告是否打开");
            }
            return false;
        }
        // A limit of -1 disables the cap; limit 3 with count 3 rejects the call.
        if (count >= limit && limit != -1) {
            LogUtils.e(TAG, "Banner广告展示次数超过上限", showLog);
            if (mListener != null) {
                mListener.onAdFailed(mParam, "9999992,Banner广告展示次数超过上限");
            }
            return false;
        }
        if (!canShow) {
            LogUtils.e(TAG, "'openId'数据还未请求到，'Banner广告'展示失败");
            if (mListener != null) {
                mListener.onAdFailed(mParam, "9999992,'openId'数据还未请求到，'Banner广告'展示失败");
            }
            return false;
        }
        float rate = mAdBean.getShowRate();
        if (!WdUtils.rate(rate)) {
            LogUtils.e(TAG, "本次不展示'banner'---展示概率:" + rate);
            if (mListener != null) {
                mListener.onAdFailed(mParam, "9999994,本次不展示'banner'");
            }
            return false;
        }
        // State changes only after every gate passes, so rejected calls neither restart the
        // interval nor use up the daily count, while the count still rises if the later load
        // fails.
        lastShowTime = nowTime;
        SharedPrefsUtils.put(mActivity.get(), "wd_share", key, ++count);
        LogUtils.e(TAG, "showAd方法调用成功");

        // closeBanner also removes any earlier pending load, so repeated shows leave at most one
        // delayed loadAd queued.
        closeBanner();
        scheduleLoad();
        return true;
    }

    /**
     * Posts loadAd after getDelayTime milliseconds; handler must be non-null, which holds only
     * after a successful initAd with no destroyAd since.
     */
    private void scheduleLoad() {
        int delayTime = mAdBean.getDelayTime();
        LogUtils.e(TAG, "延迟时间：" + delayTime + "毫秒", showLog);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadAd();
            }
        }, delayTime);
    }
}
