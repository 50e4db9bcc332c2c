package com.anythink.splashad.api;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;

/**
 * Stand-in for the TopOn SDK's splash ad: load reports loaded (not timed out) or no ad; show puts an ad view
 * in the container, reports it shown, and dismissed a moment later.
 */
public class ATSplashAd {

    /** How long the stand-in's splash stays on screen, in ms. */
    public static final long SHOW_TIME = 3000;

    private final String mPlacementId;
    private final ATSplashAdListener mListener;

    /**
     * fetchAdTimeout and defaultAdSourceConfig are ignored: unlike the SDK, loads never time out,
     * and onAdLoadTimeout is never called.
     */
    public ATSplashAd(Context context, String placementId, ATSplashAdListener listener, int fetchAdTimeout, String defaultAdSourceConfig) {
        mPlacementId = placementId;
        mListener = listener;
    }

    public void loadAd() {
        ATSDK.post(new Runnable() {
            @Override
            public void run() {
                AdError error = ATSDK.checkLoad(mPlacementId);
                if (error != null) {
                    mListener.onNoAdError(error);
                } else {
                    mListener.onAdLoaded(false);
                }
            }
        });
    }

    public void show(Activity activity, final ViewGroup container) {
        final ATAdInfo info = new ATAdInfo(mPlacementId);
        final View ad = new View(activity);
        ad.setBackgroundColor(Color.parseColor("#FFFB8C00"));
        ad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onAdClick(info);
            }
        });
        container.addView(ad, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mListener.onAdShow(info);
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                container.removeView(ad);
                mListener.onAdDismiss(info, new ATSplashAdExtraInfo());
            }
        }, SHOW_TIME);
    }
}
