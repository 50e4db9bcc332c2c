package com.anythink.rewardvideo.api;

import android.app.Activity;
import android.content.Context;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;

import java.util.HashSet;
import java.util.Set;

/** Stand-in for the TopOn SDK's auto-loading reward video: init loads each placement; show plays a loaded one. */
public class ATRewardVideoAutoAd {

    private static final Set<String> sReady = new HashSet<>();

    public static void init(Context context, final String[] placementIds, final ATRewardVideoAutoLoadListener listener) {
        ATSDK.post(new Runnable() {
            @Override
            public void run() {
                for (String placementId : placementIds) {
                    AdError error = ATSDK.checkLoad(placementId);
                    if (error != null) {
                        listener.onRewardVideoAutoLoadFail(placementId, error);
                    } else {
                        sReady.add(placementId);
                        listener.onRewardVideoAutoLoaded(placementId);
                    }
                }
            }
        });
    }

    public static boolean isAdReady(String placementId) {
        return sReady.contains(placementId);
    }

    public static void show(Activity activity, final String placementId, final ATRewardVideoAutoEventListener listener) {
        ATSDK.post(new Runnable() {
            @Override
            public void run() {
                ATAdInfo info = new ATAdInfo(placementId);
                if (!sReady.contains(placementId)) {
                    listener.onRewardedVideoAdPlayFailed(new AdError("4001", "no ad is ready for " + placementId), info);
                    return;
                }
                // This stub fires start, reward, end and close together, whereas the real SDK
                // spreads them over playback and reports the close only when the user dismisses
                // the ad.
                listener.onRewardedVideoAdPlayStart(info);
                listener.onReward(info);
                listener.onRewardedVideoAdPlayEnd(info);
                listener.onRewardedVideoAdClosed(info);
            }
        });
    }
}
