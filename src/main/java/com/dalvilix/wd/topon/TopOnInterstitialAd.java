/*
 * Wraps the TopOn interstitial SDK behind InterstitialWrapper. loadAd builds an ATInterstitial
 * whose listener passes load, fail, click, show and close events to mListener with mParam, and
 * displays the ad as soon as it has loaded. showAd displays nothing itself. It is a gate that
 * checks the activity, the blank time since initAd, the interval since the last passing call, the
 * free flag, today's stored count, canShow and a random show rate. When a call passes, it records
 * the time, raises the count and schedules loadAd on handler after the configured delay. handler
 * is created in initAd, so that must run before a passing showAd.
 */
package com.dalvilix.wd.topon;

import android.app.Activity;
import android.os.Handler;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.interstitial.api.ATInterstitial;
import com.anythink.interstitial.api.ATInterstitialListener;
import com.dalvilix.utils.AppUtils;
import com.dalvilix.utils.LogUtils;
import com.dalvilix.utils.SharedPrefsUtils;
import com.dalvilix.wd.listener.WInterstitialListener;
import com.dalvilix.wd.util.WdUtils;
import com.dalvilix.wd.wrapper.InterstitialWrapper;

/**
 * Desc: 'TopOn'平台-'插屏广告'
 */
public class TopOnInterstitialAd extends InterstitialWrapper {

    private static final String TAG = "InterstitialManager";
    private ATInterstitial interstitialAd;
    private Handler handler;
    /**
     * Set in initAd. While it is still 0, the blank-time check passes because currentTime minus 0
     * is far larger than any blank time.
     */
    private long initTime;
    /**
     * Starts at 0, so the first showAd passes the interval check. It is set only when every check
     * passes.
     */
    private long lastShowTime;
    private boolean debugEnabled;

    public TopOnInterstitialAd(Activity activity, String adId, String openId, int param, int position) {
        // parseBoolean gives true only for the text "true" in any case, and false for null or
        // anything else. The flag is passed to only some of the log calls.
        debugEnabled = Boolean.parseBoolean(AppUtils.getApplicationMetaData(activity.getApplicationContext(), "SHOW_LOG"));
        init(activity, adId, openId, param, position);
    }

    private TopOnInterstitialAd(Builder builder) {
        this(builder.activity, builder.adId, builder.openId,
                builder.param, builder.position);
    }

    /**
     * 初始化广告相关
     */
    @Override
    public void initAd() {
        handler = new Handler();
        initTime = System.currentTimeMillis();
    }

    /**
     * 加载广告
     */
    @Override
    public void loadAd() {
        // Each loadAd call replaces the previous ATInterstitial and its listener.
        interstitialAd = new ATInterstitial(this.mActivity.get(), mAdId);
        interstitialAd.setAdListener(new ATInterstitialListener() {
            @Override
            public void onInterstitialAdLoaded() {
                LogUtils.e(TAG, "onInterstitialAdLoaded");
                if (mListener != null) {
                    mListener.onAdReady(mParam);
                }
                // Loading leads straight to showing, so onAdReady is reported just before the ad
                // is displayed.
                interstitialAd.show(mActivity.get());
            }

            @Override
            public void onInterstitialAdLoadFail(AdError adError) {
                LogUtils.e(TAG, "onInterstitialAdLoadFail, error:" + adError.getFullErrorInfo());
                // isAdReady is cleared here and is not set anywhere else in this class.
                isAdReady = false;
                if (mListener != null) {
                    mListener.onAdFailed(mParam, "errorCode:" + adError.getCode() + ",errorMsg:" + adError.getDesc());
                }
            }

            @Override
            public void onInterstitialAdClicked(ATAdInfo entity) {
                LogUtils.e(TAG, "onInterstitialAdClicked");
                if (mListener != null) {
                    mListener.onAdClick(mParam);
                }
            }

            @Override
            public void onInterstitialAdShow(ATAdInfo entity) {
                LogUtils.e(TAG, "onInterstitialAdShow");
                if (mListener != null) {
                    mListener.onAdShow(mParam);
                }
            }

            @Override
            public void onInterstitialAdClose(ATAdInfo entity) {
                LogUtils.e(TAG, "onInterstitialAdClose");
                if (mListener != null) {
                    mListener.onAdClose(mParam);
                }
            }

            @Override
            public void onInterstitialAdVideoStart(ATAdInfo atAdInfo) {
                LogUtils.e(TAG, "onInterstitialAdVideoStart,广告源：" + AdNetworkNames.getNetworkName(atAdInfo.getNetworkFirmId())
                        +",广告平台的广告id："+atAdInfo.getNetworkPlacementId());
            }

            @Override
            public void onInterstitialAdVideoEnd(ATAdInfo entity) {
                LogUtils.e(TAG, "onInterstitialAdVideoEnd");
            }

            @Override
            public void onInterstitialAdVideoError(AdError adError) {
                LogUtils.e(TAG, "onInterstitialAdVideoError,error:" + adError.getFullErrorInfo());
            }
        });

        interstitialAd.load();
    }

    @Override
    public boolean showAd() {
        // Checked before the timing rules, so a missing activity never consumes the interval or
        // the daily count.
        if (mActivity.get() == null) {
            LogUtils.e(TAG, "activity对象为空，'插屏广告'展示失败");
            if (mListener != null) {
                mListener.onAdFailed(mParam, "9999992,activity对象为空，'插屏广告'展示失败");
            }
            return false;
        }

        //广告展示间隔时间(单位:s)
        int interval = mAdBean.getInterval();
        //空白时间(单位:s)
        long blankTime = mAdBean.getBlankTime();

        long currentTime = System.currentTimeMillis();

        //空白时间内不能展示广告
        if (currentTime - initTime < blankTime * 1000) {
            LogUtils.e(TAG, "空白时间内不允许展示广告", debugEnabled);
            if (mListener != null) {
                mListener.onAdFailed(mParam, "9999992,空白时间内不允许展示广告");
            }
            return false;
        }

        //间隔时间内不能展示广告
        if (currentTime - lastShowTime < interval * 1000) {
            LogUtils.e(TAG, "间隔时间不够" + interval + "秒，调用过于频繁，此次不调用", debugEnabled);
            if (mListener != null) {
                mListener.onAdFailed(mParam, "间隔时间不够" + interval + "秒，调用过于频繁，此次不调用");
            }
            return false;
        }

        //初始化保存的key值
        String key = WdUtils.getCurrentDay() + "_interstitial_" + mParam;
        //当前已展示的次数(从SharedPreferences取)
        int currentLimit = (int) SharedPrefsUtils.get(mActivity.get(),
                "wd_share", key, 0);
        //广告展示次数上限
        int limit = mAdBean.getShowLimit();
        LogUtils.e(TAG, "showAd---openId:" + mOpenId + ", limit:" + limit);

        // 广告开关关闭,不展示广告
        if (mAdBean.isFree()) {
            LogUtils.e(TAG, "请检查广告是否打开");
            if (mListener != null) {
                mListener.onAdFailed(mParam, "9999992,请检查广告是否打开");
            }
            return false;

            // 判断展示次数是否达到上限(-1表示无限)
        } else if (currentLimit >= limit && limit != -1) {
            LogUtils.e(TAG, "展示次数已达上限，'插屏广告'展示失败---已展示次数:" + currentLimit);
            if (mListener != null) {
                mListener.onAdFailed(mParam, "9999993,展示次数已达上限，'插屏广告'展示失败");
            }
            return false;

            // 判断'openId'数据是否已请求到
        } else if (!canShow) {
            LogUtils.e(TAG, "'openId'数据还未请求到，'插屏广告'展示失败");
            if (mListener != null) {
                mListener.onAdFailed(mParam, "9999992,'openId'数据还未请求到，'插屏广告'展示失败");
            }
            return false;

            // 根据(概率)决定广告是否展示
        } else {
            float showRate = mAdBean.getShowRate();

            // 本次不展示'插屏广告'
            if (!WdUtils.rate(showRate)) {
                LogUtils.e(TAG, "本次不展示'插屏广告'" + "---展示概率:" + showRate);
                if (mListener != null) {
                    mListener.onAdFailed(mParam, "9999994,本次不展示'插屏广告'");
                }
                return false;
            }
        }

        // The time and the count are recorded before the reload runs, so a later load failure
        // still counts as a show.
        lastShowTime = currentTime;
        // 本地保存'展示次数'+1
        SharedPrefsUtils.put(mActivity.get(), "wd_share",
                key, currentLimit + 1);

        LogUtils.e(TAG, "showAd方法调用成功");

        // The actual display happens later, when the delayed loadAd loads and shows the ad.
        // Returning true only means the reload was scheduled.
        scheduleReload();
        return true;
    }

    /**
     * 销毁广告
     */
    @Override
    public void destroyAd() {
        if (handler != null) {
            // The null token removes every pending callback, including any reload scheduled by
            // showAd.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    /**
     * 下一轮广告加载
     */
    private void scheduleReload() {
        // The value is used as milliseconds for postDelayed, so 2000 reloads about 2 s later.
        int delayTime = mAdBean.getDelayTime();
        LogUtils.e(TAG, "延迟时间：" + delayTime + "毫秒", debugEnabled);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadAd();
            }
        }, delayTime);
    }

    /**
     * Collects the same five values that the public constructor takes. build passes them through
     * the private constructor, so both paths run the same init.
     */
    public static class Builder {
        private Activity activity;
        private String openId;
        private String adId;
        private int param;
        private int position;

        public TopOnInterstitialAd.Builder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public TopOnInterstitialAd.Builder setOpenId(String openId) {
            this.openId = openId;
            return this;
        }

        public TopOnInterstitialAd.Builder setAdId(String adId) {
            this.adId = adId;
            return this;
        }

        public TopOnInterstitialAd.Builder setPosition(int position) {
            this.position = position;
            return this;
        }

        public TopOnInterstitialAd.Builder setParam(int param) {
            this.param = param;
            return this;
        }

        public TopOnInterstitialAd build() {
            return new TopOnInterstitialAd(this);
        }
    }
}
