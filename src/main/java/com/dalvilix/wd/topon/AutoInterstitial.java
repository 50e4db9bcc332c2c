/*
 * Adapts the anythink auto-loading interstitial API to the InterstitialWrapper callbacks. initAd
 * registers the placement for automatic loading and sets isAdReady once a load succeeds. showAd
 * then checks a chain of gates in order: activity present, canShow, readiness, blank period since
 * init, minimum interval, the isFree flag, a per-day show limit and WdUtils.rate; only then does
 * it post the real show through the handler after a delay. SDK events from loading and showing are
 * forwarded to mListener with mParam. initAd must have run before showAd, because it creates the
 * handler and sets initTime, which the blank-period check measures from; destroyAd drops pending
 * posts.
 */
package com.dalvilix.wd.topon;

import android.app.Activity;
import android.os.Handler;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.interstitial.api.ATInterstitialAutoAd;
import com.anythink.interstitial.api.ATInterstitialAutoEventListener;
import com.anythink.interstitial.api.ATInterstitialAutoLoadListener;
import com.dalvilix.utils.AppUtils;
import com.dalvilix.utils.LogUtils;
import com.dalvilix.utils.SharedPrefsUtils;
import com.dalvilix.wd.listener.WInterstitialListener;
import com.dalvilix.wd.util.WdUtils;
import com.dalvilix.wd.wrapper.InterstitialWrapper;

public class AutoInterstitial extends InterstitialWrapper {

    /**
     * Created in initAd, used by scheduleShow to delay the show, and set to null by destroyAd.
     */
    public Handler handler;
    public static final String TAG = "AutoInterstitialManager";
    /**
     * Parsed from the SHOW_LOG application metadata; any value other than "true" (ignoring case),
     * including a missing value, gives false.
     */
    public boolean logEnabled;
    /**
     * Start of the blank period, set in initAd; showAd rejects calls until blankTime seconds have
     * passed since it.
     */
    public long initTime;
    /**
     * Starts at 0, so the first interval check always passes; it is updated only when a show is
     * scheduled.
     */
    public long lastShowTime;

    /**
     * Passed to each show call; it maps SDK display events onto mListener with mParam.
     */
    public ATInterstitialAutoEventListener eventListener = new ATInterstitialAutoEventListener() {
        @Override
        public void onInterstitialAdClicked(ATAdInfo entity) {
            LogUtils.e(TAG, "onInterstitialAdClicked");
            if (null != mListener) {
                mListener.onAdClick(mParam);
            }
        }

        @Override
        public void onInterstitialAdClose(ATAdInfo entity) {
            LogUtils.e(TAG, "onInterstitialAdClose");
            if (null != mListener) {
                mListener.onAdClose(mParam);
            }
        }

        @Override
        public void onInterstitialAdShow(ATAdInfo entity) {
            LogUtils.e(TAG, "onInterstitialAdShow");
            if (null != mListener) {
                mListener.onAdShow(mParam);
            }
        }

        @Override
        public void onInterstitialAdVideoEnd(ATAdInfo entity) {
            LogUtils.e(TAG, "onInterstitialAdVideoEnd");

        }

        // A video error clears isAdReady, so later showAd calls fail until the auto-load listener
        // reports another load.
        @Override
        public void onInterstitialAdVideoError(AdError error) {
            LogUtils.e(TAG, "onInterstitialAdVideoError, error:" + error.getFullErrorInfo());
            isAdReady = false;
            if (null != mListener) {
                mListener.onAdFailed(mParam, "errorCode:" + error.getCode() + ",errorMsg:" + error.getDesc());
            }
        }

        @Override
        public void onInterstitialAdVideoStart(ATAdInfo entity) {
            LogUtils.e(TAG, "onInterstitialAdVideoStart,广告源：" + AdNetworkNames.getNetworkName(entity.getNetworkFirmId()) + ",广告平台的广告id：" + entity.getNetworkPlacementId());
        }
    };

    /**
     * Collects the five constructor arguments; unset fields keep their defaults (null or 0), and
     * the activity must be non-null because the constructor reads its application context.
     */
    public static class Builder {

        public Activity activity;
        public String openId;
        public String adId;
        public int mode;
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

        public Builder setMode(int mode) {
            this.mode = mode;
            return this;
        }

        public Builder setParam(int param) {
            this.param = param;
            return this;
        }

        public AutoInterstitial build() {
            return new AutoInterstitial(this);
        }
    }

    public AutoInterstitial(AutoInterstitial.Builder builder) {
        this(builder.activity, builder.adId, builder.openId, builder.param, builder.mode);
    }

    /**
     * Reads the log flag from metadata before handing the arguments to init.
     */
    public AutoInterstitial(Activity activity, String adId, String openId, int param, int mode) {
        logEnabled = Boolean.parseBoolean(AppUtils.getApplicationMetaData(activity.getApplicationContext(), "SHOW_LOG"));
        init(activity, adId, openId, param, mode);
    }

    @Override
    public void loadAd() {
        //do nothing
    }

    @Override
    public void initAd() {
        if (mActivity.get() == null) {
            LogUtils.e(TAG, "activity对象为空，'激励视频'初始化失败");
            return;
        }
        handler = new Handler();
        initTime = System.currentTimeMillis();
        // replace removes every occurrence, not only the prefix: "auto_b1" becomes "b1", and
        // "auto_x_auto_y" becomes "x_y".
        if (mAdId.startsWith("auto_")) {
            mAdId = mAdId.replace("auto_", "");
        }
        String[] adIds = new String[]{mAdId};
        // Registers one placement; load failures go to onAdFailed, and each successful load raises
        // onAdReady and marks the ad ready.
        ATInterstitialAutoAd.init(mActivity.get(), adIds, new ATInterstitialAutoLoadListener() {
            @Override
            public void onInterstitialAutoLoadFail(String unitId, AdError error) {
                LogUtils.e(TAG, "onInterstitialAutoLoadFail, error:" + unitId + "," + error.getFullErrorInfo());
                if (null != mListener) {
                    mListener.onAdFailed(mParam, "errorCode:" + error.getCode() + ",errorMsg:" + error.getDesc());
                }
            }

            @Override
            public void onInterstitialAutoLoaded(String unitId) {
                LogUtils.e(TAG, "onInterstitialAutoLoaded");
                if (null != mListener) {
                    mListener.onAdReady(mParam);
                }
                isAdReady = true;
            }
        });
    }

    @Override
    public void destroyAd() {
        // Removing all callbacks also cancels a show that scheduleShow has posted but not yet run.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    public boolean showAd() {
        if (mActivity.get() == null) {
            LogUtils.e(TAG, "activity对象为空，'插屏广告'展示失败");
            if (null != mListener) {
                mListener.onAdFailed(mParam, "9999992,activity对象为空，'插屏广告'展示失败");
            }
            return false;
        }
        if (!canShow) {
            LogUtils.e(TAG, "'openId'数据还未请求到，'插屏广告'展示失败");
            if (null != mListener) {
                mListener.onAdFailed(mParam, "9999992,'openId'数据还未请求到，'插屏广告'展示失败");
            }
            return false;
        }
        if (!isAdReady) {
            LogUtils.e(TAG, "插屏广告未准备好，请稍后重新展示");
            if (null != mListener) {
                mListener.onAdFailed(mParam, "9999992,插屏广告未准备好，请稍后重新展示");
            }
            return false;
        }
        // Both values are in seconds and multiplied by 1000. Example: blankTime 30 and a call 20 s
        // after initAd gives 20000 < 30000, so the call fails.
        int interval = mAdBean.getInterval();
        long blankTime = mAdBean.getBlankTime();
        long currentTimeMillis = System.currentTimeMillis();
        if (currentTimeMillis - initTime < (blankTime * 1000)) {
            LogUtils.e(TAG, "空白时间内不允许展示广告", logEnabled);
            if (null != mListener) {
                mListener.onAdFailed(mParam, "9999992,空白时间内不允许展示广告");
            }
            return false;
        }
        // Example: interval 60 with the last scheduled show 45 s ago gives 45000 < 60000, so the
        // call is rejected.
        if (currentTimeMillis - lastShowTime < interval * 1000) {
            LogUtils.e(TAG, "间隔时间不够" + interval + "秒，调用过于频繁，此次不调用", logEnabled);
            if (null != mListener) {
                mListener.onAdFailed(mParam, "间隔时间不够" + interval + "秒，调用过于频繁，此次不调用");
            }
            return false;
        }
        // One counter per day string and per mParam, so counts start again from 0 when
        // WdUtils.getCurrentDay returns a new value.
        String key = WdUtils.getCurrentDay() + "_interstitial_" + mParam;
        int num = (int) SharedPrefsUtils.get(mActivity.get(), "wd_share", key, 0);
        int limit = mAdBean.getShowLimit();
        LogUtils.e(TAG, "showAd---openId:" + mOpenId + ", limit:" + limit);
        // When isFree returns true, the show fails before the limit is checked.
        if (mAdBean.isFree()) {
            LogUtils.e(TAG, "请检查广告是否打开");
            if (null != mListener) {
                mListener.onAdFailed(mParam, "9999992,请检查广告是否打开");
            }
            return false;
        }
        // A limit of -1 means no cap. Example: with limit 3, counts 0, 1 and 2 pass and 3 fails; a
        // limit of 0 blocks every call.
        if ((num < limit) || (limit == -1)) {
            float rate = mAdBean.getShowRate();
            // When WdUtils.rate returns false, the attempt reports code 9999994 and changes
            // neither the counter nor lastShowTime.
            if (WdUtils.rate(rate)) {
                // The time and the counter are recorded when the show is scheduled, before the SDK
                // displays anything, so a later video error still counts against the limit.
                lastShowTime = currentTimeMillis;
                SharedPrefsUtils.put(mActivity.get(), "wd_share", key, num + 1);
                LogUtils.e(TAG, "showAd方法调用成功");
                // true means the show was posted, not that the ad appeared; display results arrive
                // later through eventListener.
                scheduleShow();
                return true;
            } else {
                LogUtils.e(TAG, "本次不展示'插屏广告'" + "---展示概率:" + rate);
                if (null != mListener) {
                    mListener.onAdFailed(mParam, "9999994,本次不展示'插屏广告'");
                }
                return false;
            }
        } else {
            LogUtils.e(TAG, "展示次数已达上限，'插屏广告'展示失败" + "---已展示次数:" + num);
            if (null != mListener) {
                mListener.onAdFailed(mParam, "9999993,展示次数已达上限，'插屏广告'展示失败");
            }
            return false;
        }
    }

    // Shows the ad after the configured delay
    private void scheduleShow() {
        // The delay is in milliseconds and goes straight to postDelayed; the activity is fetched
        // again when the Runnable runs.
        int delayTime = mAdBean.getDelayTime();
        LogUtils.e(TAG, "延迟时间：" + delayTime + "毫秒", logEnabled);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ATInterstitialAutoAd.show(mActivity.get(), mAdId, eventListener);
            }
        }, delayTime);
    }
}
