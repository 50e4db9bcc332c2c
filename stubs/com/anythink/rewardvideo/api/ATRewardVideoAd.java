package com.anythink.rewardvideo.api;

import android.app.Activity;
import android.content.Context;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;

/** Stand-in for the TopOn SDK's reward video: load reports loaded or failed; show plays start, reward, end, closed. */
public class ATRewardVideoAd {

    private final String mPlacementId;
    private ATRewardVideoListener mListener;
    private boolean mReady;

    public ATRewardVideoAd(Context context, String placementId) {
        mPlacementId = placementId;
    }

    public void setAdListener(ATRewardVideoListener listener) {
        mListener = listener;
    }

    public void load() {
        ATSDK.post(new Runnable() {
            @Override
            public void run() {
                AdError error = ATSDK.checkLoad(mPlacementId);
                mReady = error == null;
                if (mListener == null) {
                    return;
                }
                if (error != null) {
                    mListener.onRewardedVideoAdFailed(error);
                } else {
                    mListener.onRewardedVideoAdLoaded();
                }
            }
        });
    }

    public void show(Activity activity) {
        final boolean ready = mReady;
        mReady = false;
        ATSDK.post(new Runnable() {
            @Override
            public void run() {
                if (mListener == null) {
                    return;
                }
                ATAdInfo info = new ATAdInfo(mPlacementId);
                if (!ready) {
                    mListener.onRewardedVideoAdPlayFailed(new AdError("4001", "no ad is ready for " + mPlacementId), info);
                    return;
                }
                // This stub fires start, reward, end and close together, whereas the real SDK
                // spreads them over playback and reports the close only when the user dismisses
                // the ad.
                mListener.onRewardedVideoAdPlayStart(info);
                mListener.onReward(info);
                mListener.onRewardedVideoAdPlayEnd(info);
                mListener.onRewardedVideoAdClosed(info);
            }
        });
    }
}
