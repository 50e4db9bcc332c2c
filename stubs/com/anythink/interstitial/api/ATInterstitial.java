package com.anythink.interstitial.api;

import android.app.Activity;
import android.content.Context;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;

/** Stand-in for the TopOn SDK's interstitial: load reports loaded or failed; show reports shown, then closed. */
public class ATInterstitial {

    private final String mPlacementId;
    private ATInterstitialListener mListener;
    private boolean mReady;

    public ATInterstitial(Context context, String placementId) {
        mPlacementId = placementId;
    }

    public void setAdListener(ATInterstitialListener listener) {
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
                    mListener.onInterstitialAdLoadFail(error);
                } else {
                    mListener.onInterstitialAdLoaded();
                }
            }
        });
    }

    public void show(Activity activity) {
        if (!mReady) {
            return;
        }
        mReady = false;
        ATSDK.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    ATAdInfo info = new ATAdInfo(mPlacementId);
                    mListener.onInterstitialAdShow(info);
                    // This stub reports the close right after the show, whereas in the real SDK
                    // the close comes only when the user dismisses the ad.
                    mListener.onInterstitialAdClose(info);
                }
            }
        });
    }
}
