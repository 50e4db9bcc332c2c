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

    public Handler handler;
    public static final String TAG = "AutoInterstitialManager";
    public boolean logEnabled;
    public long initTime;
    public long lastShowTime;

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
            LogUtils.e(TAG, "onInterstitialAdVideoStart,\u5e7f\u544a\u6e90\uff1a" + AdNetworkNames.getNetworkName(entity.getNetworkFirmId()) + ",\u5e7f\u544a\u5e73\u53f0\u7684\u5e7f\u544aid\uff1a" + entity.getNetworkPlacementId());
        }
    };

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
            LogUtils.e(TAG, "activity\u5bf9\u8c61\u4e3a\u7a7a\uff0c'\u6fc0\u52b1\u89c6\u9891'\u521d\u59cb\u5316\u5931\u8d25");
            return;
        }
        handler = new Handler();
        initTime = System.currentTimeMillis();
        if (mAdId.startsWith("auto_")) {
            mAdId = mAdId.replace("auto_", "");
        }
        String[] adIds = new String[]{mAdId};
        ATInterstitialAutoAd.init(mActivity.get(), adIds, new ATInterstitialAutoLoadListener() {
            @Override
            public void onInterstitialAutoLoadFail(String s, AdError error) {
                LogUtils.e(TAG, "onInterstitialAutoLoadFail, error:" + s + "," + error.getFullErrorInfo());
                if (null != mListener) {
                    mListener.onAdFailed(mParam, "errorCode:" + error.getCode() + ",errorMsg:" + error.getDesc());
                }
            }

            @Override
            public void onInterstitialAutoLoaded(String s) {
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
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    public boolean showAd() {
        if (mActivity.get() == null) {
            LogUtils.e(TAG, "activity\u5bf9\u8c61\u4e3a\u7a7a\uff0c'\u63d2\u5c4f\u5e7f\u544a'\u5c55\u793a\u5931\u8d25");
            if (null != mListener) {
                mListener.onAdFailed(mParam, "9999992," + "activity\u5bf9\u8c61\u4e3a\u7a7a\uff0c'\u63d2\u5c4f\u5e7f\u544a'\u5c55\u793a\u5931\u8d25");
            }
            return false;
        }
        if (!canShow) {
            LogUtils.e(TAG, "'openId'\u6570\u636e\u8fd8\u672a\u8bf7\u6c42\u5230\uff0c'\u63d2\u5c4f\u5e7f\u544a'\u5c55\u793a\u5931\u8d25");
            if (null != mListener) {
                mListener.onAdFailed(mParam, "9999992," + "'openId'\u6570\u636e\u8fd8\u672a\u8bf7\u6c42\u5230\uff0c'\u63d2\u5c4f\u5e7f\u544a'\u5c55\u793a\u5931\u8d25");
            }
            return false;
        }
        if (!isAdReady) {
            LogUtils.e(TAG, "\u63d2\u5c4f\u5e7f\u544a\u672a\u51c6\u5907\u597d\uff0c\u8bf7\u7a0d\u540e\u91cd\u65b0\u5c55\u793a");
            if (null != mListener) {
                mListener.onAdFailed(mParam, "9999992," + "\u63d2\u5c4f\u5e7f\u544a\u672a\u51c6\u5907\u597d\uff0c\u8bf7\u7a0d\u540e\u91cd\u65b0\u5c55\u793a");
            }
            return false;
        }
        int interval = mAdBean.getInterval();
        long blankTime = mAdBean.getBlankTime();
        long currentTimeMillis = System.currentTimeMillis();
        if (currentTimeMillis - initTime < (blankTime * 1000)) {
            LogUtils.e(TAG, "\u7a7a\u767d\u65f6\u95f4\u5185\u4e0d\u5141\u8bb8\u5c55\u793a\u5e7f\u544a", logEnabled);
            if (null != mListener) {
                mListener.onAdFailed(mParam, "9999992," + "\u7a7a\u767d\u65f6\u95f4\u5185\u4e0d\u5141\u8bb8\u5c55\u793a\u5e7f\u544a");
            }
            return false;
        }
        if (currentTimeMillis - lastShowTime < interval * 1000) {
            LogUtils.e(TAG, "\u95f4\u9694\u65f6\u95f4\u4e0d\u591f" + interval + "\u79d2\uff0c\u8c03\u7528\u8fc7\u4e8e\u9891\u7e41\uff0c\u6b64\u6b21\u4e0d\u8c03\u7528", logEnabled);
            if (null != mListener) {
                mListener.onAdFailed(mParam, "\u95f4\u9694\u65f6\u95f4\u4e0d\u591f" + interval + "\u79d2\uff0c\u8c03\u7528\u8fc7\u4e8e\u9891\u7e41\uff0c\u6b64\u6b21\u4e0d\u8c03\u7528");
            }
            return false;
        }
        String key = WdUtils.getCurrentDay() + "_" + "interstitial" + "_" + mParam;
        int num = (int) SharedPrefsUtils.get(mActivity.get(), "wd_share", key, 0);
        int limit = mAdBean.getShowLimit();
        LogUtils.e(TAG, "showAd---openId:" + mOpenId + ", limit:" + limit);
        if (mAdBean.isFree()) {
            LogUtils.e(TAG, "\u8bf7\u68c0\u67e5\u5e7f\u544a\u662f\u5426\u6253\u5f00");
            if (null != mListener) {
                mListener.onAdFailed(mParam, "9999992," + "\u8bf7\u68c0\u67e5\u5e7f\u544a\u662f\u5426\u6253\u5f00");
            }
            return false;
        }
        if ((num < limit) || (limit == -1)) {
            float rate = mAdBean.getShowRate();
            if (WdUtils.rate(rate)) {
                lastShowTime = currentTimeMillis;
                SharedPrefsUtils.put(mActivity.get(), "wd_share", key, num + 1);
                LogUtils.e(TAG, "showAd\u65b9\u6cd5\u8c03\u7528\u6210\u529f");
                scheduleShow();
                return true;
            } else {
                LogUtils.e(TAG, "\u672c\u6b21\u4e0d\u5c55\u793a'\u63d2\u5c4f\u5e7f\u544a'" + "---\u5c55\u793a\u6982\u7387:" + rate);
                if (null != mListener) {
                    mListener.onAdFailed(mParam, "9999994," + "\u672c\u6b21\u4e0d\u5c55\u793a'\u63d2\u5c4f\u5e7f\u544a'");
                }
                return false;
            }
        } else {
            LogUtils.e(TAG, "\u5c55\u793a\u6b21\u6570\u5df2\u8fbe\u4e0a\u9650\uff0c'\u63d2\u5c4f\u5e7f\u544a'\u5c55\u793a\u5931\u8d25" + "---\u5df2\u5c55\u793a\u6b21\u6570:" + num);
            if (null != mListener) {
                mListener.onAdFailed(mParam, "9999993," + "\u5c55\u793a\u6b21\u6570\u5df2\u8fbe\u4e0a\u9650\uff0c'\u63d2\u5c4f\u5e7f\u544a'\u5c55\u793a\u5931\u8d25");
            }
            return false;
        }
    }

    // Shows the ad after the configured delay
    private void scheduleShow() {
        int delayTime = mAdBean.getDelayTime();
        LogUtils.e(TAG, "\u5ef6\u8fdf\u65f6\u95f4\uff1a" + delayTime + "\u6beb\u79d2", logEnabled);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ATInterstitialAutoAd.show((Activity) mActivity.get(), mAdId, eventListener);
            }
        }, delayTime);
    }
}
