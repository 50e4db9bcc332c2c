/*
 * Renders a TopOn native ad from a layout chosen by the caller. TopOn asks createView for a view,
 * then renderAdView fills it. createView inflates the layout with the constructor's Context and
 * keeps it. renderAdView fills the title and description from the ad, and turns a click on the
 * close view into a dislike report. getClickViews hands back the last view created, so it only
 * returns something after createView has run.
 */
package com.dalvilix.wd.topon;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.anythink.nativead.api.ATNativeAdRenderer;
import com.anythink.nativead.unitgroup.api.CustomNativeAd;
import com.dalvilix.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 原生广告自渲染：用指定布局创建广告view，填充标题和描述，关闭按钮触发不喜欢回调
 * 布局中的view：native_ad_title、native_ad_desc、native_ad_close
 */
public class NativeAdRenderer implements ATNativeAdRenderer<CustomNativeAd> {

    private final Context mContext;
    private final int mLayoutId;
    /**
     * Only the most recent view from createView; a second call replaces it, so getClickViews
     * returns only the newest.
     */
    private View mContentView;

    public NativeAdRenderer(Context context, int layoutId) {
        mContext = context;
        mLayoutId = layoutId;
    }

    @Override
    public View createView(Context context, int networkFirmId) {
        // Uses the stored Context rather than the argument; with a null parent the root's layout
        // params from XML are not applied.
        mContentView = LayoutInflater.from(mContext).inflate(mLayoutId, null);
        return mContentView;
    }

    @Override
    public void renderAdView(View view, final CustomNativeAd ad) {
        // Ids are resolved by name through ResourceUtils; the layout must contain all three views,
        // with title and desc as TextViews, or the casts or setText calls fail.
        TextView titleView = (TextView) view.findViewById(ResourceUtils.getViewId(mContext, "native_ad_title"));
        TextView descView = (TextView) view.findViewById(ResourceUtils.getViewId(mContext, "native_ad_desc"));
        View closeView = view.findViewById(ResourceUtils.getViewId(mContext, "native_ad_close"));
        titleView.setText(ad.getTitle());
        descView.setText(ad.getDescriptionText());
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.notifyAdDislikeClick();
            }
        });
    }

    /**
     * 点击后触发广告点击的view
     */
    public List<View> getClickViews() {
        // Empty before createView has run; otherwise a single entry, the whole ad view.
        List<View> clickViews = new ArrayList<>();
        if (mContentView != null) {
            clickViews.add(mContentView);
        }
        return clickViews;
    }
}
