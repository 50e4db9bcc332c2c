package com.anythink.nativead.api;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.anythink.core.api.ATAdInfo;
import com.anythink.nativead.unitgroup.api.CustomNativeAd;

import java.util.List;

/**
 * Stand-in for the TopOn SDK's loaded native ad: the app's renderer creates and fills the ad view,
 * the click views report clicks, and the material's dislike call reports the close button.
 */
public class NativeAd {

    private final Context mContext;
    private final ATAdInfo mAdInfo;
    private CustomNativeAd mMaterial;
    private ATNativeEventListener mEventListener;
    private ATNativeDislikeListener mDislikeListener;
    private ATNativeAdView mAdView;

    public NativeAd(Context context, String placementId, CustomNativeAd material) {
        mContext = context;
        mAdInfo = new ATAdInfo(placementId);
        mMaterial = material;
        mMaterial.setDislikeAction(new Runnable() {
            @Override
            public void run() {
                if (mDislikeListener != null && mAdView != null) {
                    mDislikeListener.onAdCloseButtonClick(mAdView, mAdInfo);
                }
            }
        });
    }

    public void setNativeEventListener(ATNativeEventListener listener) {
        mEventListener = listener;
    }

    public void setDislikeCallbackListener(ATNativeDislikeListener listener) {
        mDislikeListener = listener;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void renderAdView(ATNativeAdView view, ATNativeAdRenderer renderer) {
        if (mMaterial == null) {
            return;
        }
        mAdView = view;
        View adView = renderer.createView(mContext, mAdInfo.getNetworkFirmId());
        view.addView(adView);
        renderer.renderAdView(adView, mMaterial);
        if (mEventListener != null) {
            // This stub reports the impression as soon as rendering ends, whereas the real SDK
            // reports it when the ad view is actually shown on screen.
            mEventListener.onAdImpressed(view, mAdInfo);
        }
    }

    public void prepare(final ATNativeAdView view, List<View> clickViews, FrameLayout.LayoutParams layoutParams) {
        if (clickViews == null) {
            return;
        }
        for (View clickView : clickViews) {
            clickView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mEventListener != null) {
                        mEventListener.onAdClicked(view, mAdInfo);
                    }
                }
            });
        }
    }

    public void destory() {
        mMaterial = null;
        mEventListener = null;
        mDislikeListener = null;
        mAdView = null;
    }
}
