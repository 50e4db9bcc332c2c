package com.anythink.nativead.api;

import android.content.Context;

import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;
import com.anythink.nativead.unitgroup.api.CustomNativeAd;

import java.util.Map;

/** Stand-in for the TopOn SDK's native ad loader: a request makes one native ad from the placement id. */
public class ATNative {

    private final Context mContext;
    private final String mPlacementId;
    private final ATNativeNetworkListener mListener;
    private Map<String, Object> mLocalExtra;
    private NativeAd mNativeAd;

    public ATNative(Context context, String placementId, ATNativeNetworkListener listener) {
        mContext = context;
        mPlacementId = placementId;
        mListener = listener;
    }

    public void setLocalExtra(Map<String, Object> localExtra) {
        mLocalExtra = localExtra;
    }

    public void makeAdRequest() {
        ATSDK.post(new Runnable() {
            @Override
            public void run() {
                AdError error = ATSDK.checkLoad(mPlacementId);
                if (error != null) {
                    mListener.onNativeAdLoadFail(error);
                    return;
                }
                // This stub builds its material locally from the placement id, whereas the real
                // SDK fills the native ad from the ad network's response.
                CustomNativeAd material = new CustomNativeAd("Ad " + mPlacementId, "Native ad of placement " + mPlacementId);
                mNativeAd = new NativeAd(mContext, mPlacementId, material);
                mListener.onNativeAdLoaded();
            }
        });
    }

    /** The loaded ad, handed out once. */
    public NativeAd getNativeAd() {
        NativeAd nativeAd = mNativeAd;
        mNativeAd = null;
        return nativeAd;
    }
}
