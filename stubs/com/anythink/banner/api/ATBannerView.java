/*
 * Unlike the real view, which fetches ads from ad networks, this load only checks ATSDK's started
 * flag and the placement id. After a main-looper post it adds one plain coloured view sized by the
 * key_width and key_height extras.
 */
package com.anythink.banner.api;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;

import java.util.Map;

/**
 * Stand-in for the TopOn SDK's banner view: a load puts a plain ad view of the requested size in it,
 * reports it loaded and shown; a click on the view reports a click.
 */
public class ATBannerView extends FrameLayout {

    private String mPlacementId;
    private Map<String, Object> mLocalExtra;
    private ATBannerListener mListener;

    public ATBannerView(Context context) {
        super(context);
    }

    public void setPlacementId(String placementId) {
        mPlacementId = placementId;
    }

    public void setLocalExtra(Map<String, Object> localExtra) {
        mLocalExtra = localExtra;
    }

    public void setBannerAdListener(ATBannerListener listener) {
        mListener = listener;
    }

    public void loadAd() {
        ATSDK.post(new Runnable() {
            @Override
            public void run() {
                if (mListener == null) {
                    return;
                }
                AdError error = ATSDK.checkLoad(mPlacementId);
                if (error != null) {
                    mListener.onBannerFailed(error);
                    return;
                }
                final ATAdInfo info = new ATAdInfo(mPlacementId);
                View ad = new View(getContext());
                ad.setBackgroundColor(Color.parseColor("#FF1E88E5"));
                ad.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null) {
                            mListener.onBannerClicked(info);
                        }
                    }
                });
                removeAllViews();
                addView(ad, new LayoutParams(size("key_width"), size("key_height")));
                mListener.onBannerLoaded();
                mListener.onBannerShow(info);
            }
        });
    }

    private int size(String key) {
        Object value = mLocalExtra == null ? null : mLocalExtra.get(key);
        return value instanceof Integer ? (Integer) value : LayoutParams.WRAP_CONTENT;
    }

    public void destroy() {
        mListener = null;
        removeAllViews();
    }
}
