package com.anythink.interstitial.api;

import android.app.Activity;
import android.content.Context;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;

import java.util.HashSet;
import java.util.Set;

/** Stand-in for the TopOn SDK's auto-loading interstitial: init loads each placement; show plays a loaded one. */
public class ATInterstitialAutoAd {

    private static final Set<String> sReady = new HashSet<>();

    public static void init(Context context, final String[] placementIds, final ATInterstitialAutoLoadListener listener) {
        ATSDK.post(new Runnable() {
            @Override
            public void run() {
                for (String placementId : placementIds) {
                    AdError error = ATSDK.checkLoad(placementId);
                    if (error != null) {
                        listener.onInterstitialAutoLoadFail(placementId, error);
                    } else {
                        sReady.add(placementId);
                        listener.onInterstitialAutoLoaded(placementId);
                    }
                }
            }
        });
    }

    public static void show(Activity activity, final String placementId, final ATInterstitialAutoEventListener listener) {
        ATSDK.post(new Runnable() {
            @Override
            public void run() {
                if (!sReady.contains(placementId)) {
                    listener.onInterstitialAdVideoError(new AdError("4001", "no ad is ready for " + placementId));
                    return;
                }
                ATAdInfo info = new ATAdInfo(placementId);
                listener.onInterstitialAdShow(info);
                // This stub reports the close right after the show, whereas in the real SDK the
                // close comes only when the user dismisses the ad.
                listener.onInterstitialAdClose(info);
            }
        });
    }
}
