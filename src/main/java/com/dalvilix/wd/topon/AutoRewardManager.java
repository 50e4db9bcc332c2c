/*
 * Adapts the AnyThink auto-loading rewarded video API to the RewardVideoWrapper contract, relaying
 * SDK callbacks to mListener with mParam. initAd registers the single ad unit for automatic
 * loading. showAd runs each request through a chain of checks: activity present, canShow, blank
 * period since initAd, interval since the last show, the free flag, today's show limit and
 * WdUtils.rate. Only then does it schedule the show on handler after a delay and record it. initAd
 * must run before showAd, because it creates the handler and sets initTime.
 */
package com.dalvilix.wd.topon;

import android.app.Activity;
import android.os.Handler;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.rewardvideo.api.ATRewardVideoAutoAd;
import com.anythink.rewardvideo.api.ATRewardVideoAutoEventListener;
import com.anythink.rewardvideo.api.ATRewardVideoAutoLoadListener;
import com.dalvilix.utils.AppUtils;
import com.dalvilix.utils.LogUtils;
import com.dalvilix.utils.SharedPrefsUtils;
import com.dalvilix.wd.util.WdUtils;
import com.dalvilix.wd.wrapper.RewardVideoWrapper;

/**
 * 自动拉取的激励视频
 */
public class AutoRewardManager extends RewardVideoWrapper {

    public static final String TAG = "AutoRewardManager";
    /**
     * Set once in the constructor from the SHOW_LOG metadata and passed to the LogUtils.e calls
     * that take a flag.
     */
    public boolean logEnabled;
    /**
     * Set in initAd; the blank period in showAd is measured from this moment.
     */
    public long initTime;
    /**
     * Starts at 0, so the first showAd passes the interval check; updated only after a show is
     * scheduled.
     */
    public long lastShowTime;
    /**
     * Created in initAd and used to delay each show; destroyAd clears its pending tasks and drops
     * it.
     */
    public Handler handler;

    /**
     * 广告监听回调
     */
    public ATRewardVideoAutoEventListener eventListener = new ATRewardVideoAutoEventListener() {

        @Override
        public void onReward(ATAdInfo entity) {
            LogUtils.e(TAG, "onReward");
            if (mListener != null) {
                mListener.onAdComplete(mParam);
            }
        }

        @Override
        public void onRewardedVideoAdClosed(ATAdInfo entity) {
            LogUtils.e(TAG, "onRewardedVideoAdClosed");
            if (mListener != null) {
                mListener.onAdClose(mParam);
            }
        }

        @Override
        public void onRewardedVideoAdPlayClicked(ATAdInfo entity) {
            LogUtils.e(TAG, "onRewardedVideoAdPlayClicked");
            if (mListener != null) {
                mListener.onAdClick(mParam);
            }
        }

        @Override
        public void onRewardedVideoAdPlayEnd(ATAdInfo entity) {
            LogUtils.e(TAG, "onRewardedVideoAdPlayEnd");
        }

        @Override
        public void onRewardedVideoAdPlayFailed(AdError adError, ATAdInfo entity) {
            LogUtils.e(TAG, "onRewardedVideoAdPlayFailed,error:" + adError.getFullErrorInfo());
            if (mListener != null) {
                mListener.onAdFailed(mParam, "errorCode:" + adError.getCode() + ",errorMsg:" + adError.getDesc());
            }
        }

        @Override
        public void onRewardedVideoAdPlayStart(ATAdInfo entity) {
            // The network firm id is mapped to a readable name only for this log line.
            LogUtils.e(TAG, "onRewardedVideoAdPlayStart,广告源：" + AdNetworkNames.getNetworkName(entity.getNetworkFirmId()) +
                    ",广告平台的广告id：" + entity.getNetworkPlacementId());
            if (mListener != null) {
                mListener.onAdShow(mParam);
            }
        }
    };

    /**
     * Unset ints stay 0 and unset strings stay null; activity must be set because the constructor
     * dereferences it.
     */
    public static class Builder {
        public Activity activity;
        public String openId;
        public String adId;
        public int type;
        public int param;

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

        public Builder setType(int type) {
            this.type = type;
            return this;
        }

        public Builder setParam(int param) {
            this.param = param;
            return this;
        }

        public AutoRewardManager build() {
            return new AutoRewardManager(this);
        }
    }

    public AutoRewardManager(Builder builder) {
        this(builder.activity, builder.adId, builder.openId, builder.param, builder.type);
    }

    public AutoRewardManager(Activity activity, String adId, String openId, int param, int type) {
        // Boolean.parseBoolean yields true only for "true" in any case; any other value, including
        // null, turns logging off.
        logEnabled = Boolean.parseBoolean(AppUtils.getApplicationMetaData(activity.getApplicationContext(), "SHOW_LOG"));
        init(activity, adId, openId, param, type);
    }

    @Override
    public void initAd() {
        if (mActivity.get() == null) {
            LogUtils.e(TAG, "activity对象为空，'激励视频'初始化失败");
            return;
        }
        // A no-argument Handler binds to the calling thread's Looper, so initAd must run on a
        // thread that has one.
        handler = new Handler();
        initTime = System.currentTimeMillis();
        // With adId "auto_b123", mAdId becomes "b123". showReward passes this stripped id to
        // isAdReady and show, so it must match the unit registered here.
        if (mAdId.startsWith("auto_")) {
            mAdId = mAdId.replace("auto_", "");
        }
        String[] adIdList = new String[]{mAdId};
        ATRewardVideoAutoAd.init(mActivity.get(), adIdList, new ATRewardVideoAutoLoadListener() {

            @Override
            public void onRewardVideoAutoLoadFail(String unitId, AdError adError) {
                LogUtils.e(TAG, "onRewardVideoAutoLoadFail,error:" + unitId + "," + adError.getFullErrorInfo());
                if (mListener != null) {
                    mListener.onAdFailed(mParam, "errorCode:" + adError.getCode() + ",errorMsg:" + adError.getDesc());
                }
            }

            @Override
            public void onRewardVideoAutoLoaded(String unitId) {
                LogUtils.e(TAG, "onRewardVideoAutoLoaded");
                if (mListener != null) {
                    mListener.onAdReady(mParam);
                }
                // Set after onAdReady fires; showReward asks the SDK for readiness rather than
                // reading this flag.
                isAdReady = true;
            }
        });
    }

    @Override
    public void loadAd() {
        // Loading is driven by the auto-load registration in initAd, so there is nothing to do
        // here.
        return;
    }

    @Override
    public boolean showAd() {
        if (mActivity.get() == null) {
            LogUtils.e(TAG, "activity对象为空，'激励视频'展示失败");
            if(mListener != null){
                mListener.onAdFailed(mParam, "9999992,activity对象为空，'激励视频'展示失败");
            }
            return false;
        }
        if (!canShow) {
            LogUtils.e(TAG, "'openId'数据还未请求到，'激励视频'展示失败");
            if(mListener != null){
                mListener.onAdFailed(mParam, "9999992,'openId'数据还未请求到，'激励视频'展示失败");
            }
            return false;
        }

        int interval = mAdBean.getInterval();
        long blankTime = mAdBean.getBlankTime();
        long currentTime = System.currentTimeMillis();

        // blankTime is in seconds. With blankTime 30, every show within 30000 ms of initAd is
        // rejected.
        if (currentTime - initTime < blankTime * 1000) {
            LogUtils.e(TAG, "空白时间内不允许展示广告", logEnabled);
            if(mListener != null){
                mListener.onAdFailed(mParam, "9999992,空白时间内不允许展示广告");
            }
            return false;
        }

        // interval is in seconds. With interval 10 and a show 4 s ago, 4000 < 10000, so the
        // request is rejected.
        if (currentTime - lastShowTime < interval * 1000) {
            LogUtils.e(TAG, "间隔时间不够" + interval + "秒，调用过于频繁，此次不调用", logEnabled);
            if(mListener != null){
                mListener.onAdFailed(mParam, "间隔时间不够" + interval + "秒，调用过于频繁，此次不调用");
            }
            return false;
        }
        // The key combines the current day with mParam, so each param has its own daily count in
        // the "wd_share" prefs. A new day gives a new key whose count starts at 0.
        String key = WdUtils.getCurrentDay() + "_reward_video_" + mParam;
        int hasCount = (int) SharedPrefsUtils.get(mActivity.get(), "wd_share", key, 0);
        int limit = mAdBean.getShowLimit();
        LogUtils.e(TAG, "showAd---openId:" + mOpenId + ", limit:" + limit);
        // Checked after the count is read but before the limit, so a free ad is rejected whatever
        // the count.
        if (mAdBean.isFree()) {
            LogUtils.e(TAG, "请检查广告是否打开");
            if(mListener != null){
                mListener.onAdFailed(mParam, "9999992,请检查广告是否打开");
            }
            return false;
        }
        // A limit of -1 never blocks. With limit 3, a hasCount of 3 is rejected and 2 is allowed.
        if (hasCount >= limit && limit != -1) {
            LogUtils.e(TAG, "展示次数已达上限，'激励视频'展示失败" + "---" + "已展示次数:" + hasCount);
            if(mListener != null){
                mListener.onAdFailed(mParam, "9999993,展示次数已达上限，'激励视频'展示失败");
            }
            return false;
        }
        // “激励视频”概率展示
        float rate = mAdBean.getShowRate();
        if (!WdUtils.rate(rate)) {
            LogUtils.e(TAG, "本次不展示'激励视频'" + "---" + "展示概率:" + rate, logEnabled);
            if(mListener != null){
                mListener.onAdFailed(mParam, "9999994,本次不展示'激励视频'");
            }
            return false;
        }
        // showReward reports its own failure to mListener, so no callback is needed here.
        if (!showReward()) {
            return false;
        }
        // Recorded when the show is scheduled, not when it plays. A delayed show that later fails
        // still counts toward the interval and the daily limit.
        lastShowTime = currentTime;
        SharedPrefsUtils.put(mActivity.get(), "wd_share", key, hasCount + 1);
        LogUtils.e(TAG, "showAd方法调用成功");
        return true;
    }

    @Override
    public void destroyAd() {
        if (handler != null) {
            // Drops any delayed show still waiting, so it never runs after destroy.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    /**
     * 展示广告操作
     */
    private boolean showReward() {
        LogUtils.e(TAG, "showReward,mAdId" + mAdId);
        // Readiness is asked of the SDK using the id stripped in initAd.
        if (!ATRewardVideoAutoAd.isAdReady(mAdId)) {
            LogUtils.e(TAG, "激励视频未准备好，请稍后重新展示");
            if(mListener != null){
                mListener.onAdFailed(mParam, "9999992,激励视频未准备好，请稍后重新展示");
            }
            return false;
        }
        int delayTime = mAdBean.getDelayTime();
        LogUtils.e(TAG, "延迟时间：" + delayTime + "毫秒", logEnabled);
        // delayTime is in milliseconds. The runnable reads mActivity.get() only when it runs,
        // after the delay.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ATRewardVideoAutoAd.show(mActivity.get(), mAdId, eventListener);
            }
        }, delayTime);
        return true;
    }

}
