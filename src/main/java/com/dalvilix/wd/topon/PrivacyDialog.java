package com.dalvilix.wd.topon;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvilix.utils.AppUtils;
import com.dalvilix.utils.AssetsUtil;
import com.dalvilix.utils.ResourceUtils;

public class PrivacyDialog extends Dialog implements View.OnClickListener {

    public Context context;
    public TextView privacyContentText;
    public TextView tipsText;

    public PrivacyDialogListener listener;
    public LinearLayout tipLayout;
    public RelativeLayout detailLayout;
    public String introText = "\u6211\u4eec\u975e\u5e38\u91cd\u89c6\u60a8\u7684\u4e2a\u4eba\u4fe1\u606f\u4fdd\u62a4\uff0c\u5728\u60a8\u8fdb\u5165\u6e38\u620f\u4e4b\u524d\uff0c\u8bf7\u9605\u8bfb\u5e76\u540c\u610f\u6211\u4eec\u7684\u300a\u9690\u79c1\u653f\u7b56\u300b\u8bf4\u660e\uff0c\u540c\u610f\u624d\u53ef\u4ee5\u8fdb\u5165\u6e38\u620f\u54e6\u3002";

    public PrivacyDialog(Context context) {
        super(context);
        this.context = context;
    }

    public void setListener(PrivacyDialogListener listener) {
        this.listener = listener;
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceUtils.getViewId(context.getApplicationContext(), "agree_button")) {
            dismiss();
            listener.onAgreeClicked();
        } else if (v.getId() == ResourceUtils.getViewId(context.getApplicationContext(), "refuse_button")) {
            dismiss();
            listener.onRefuseClicked();
        } else if (v.getId() == ResourceUtils.getViewId(context.getApplicationContext(), "close_image")) {
            tipLayout.setVisibility(View.VISIBLE);
            detailLayout.setVisibility(View.GONE);
        } else if (v.getId() == ResourceUtils.getViewId(context.getApplicationContext(), "privacy_text")) {
            tipLayout.setVisibility(View.GONE);
            detailLayout.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        int layoutId = ResourceUtils.getLayoutId(context.getApplicationContext(), "dialog_privacy_statement");
        LayoutInflater inflater = LayoutInflater.from(context);
        FrameLayout view = (FrameLayout) inflater.inflate(layoutId, null);
        setContentView(view);

        TextView privacyText = (TextView) findViewById(ResourceUtils.getViewId(context.getApplicationContext(), "privacy_text"));
        tipsText = (TextView) findViewById(ResourceUtils.getViewId(context.getApplicationContext(), "tips_text"));
        privacyContentText = (TextView) findViewById(ResourceUtils.getViewId(context.getApplicationContext(), "privacy_content_text"));
        tipLayout = (LinearLayout) findViewById(ResourceUtils.getViewId(context.getApplicationContext(), "privacy_tip_layout"));
        detailLayout = (RelativeLayout) findViewById(ResourceUtils.getViewId(context.getApplicationContext(), "privacy_detail_layout"));

        ImageView refuseButton = (ImageView) findViewById(ResourceUtils.getViewId(context.getApplicationContext(), "refuse_button"));
        ImageView agreeButton = (ImageView) findViewById(ResourceUtils.getViewId(context.getApplicationContext(), "agree_button"));
        ImageView closeImage = (ImageView) findViewById(ResourceUtils.getViewId(context.getApplicationContext(), "close_image"));

        tipsText.setMovementMethod(ScrollingMovementMethod.getInstance());
        privacyContentText.setMovementMethod(ScrollingMovementMethod.getInstance());

        int labelRes = AppUtils.getPackageInfo(context.getApplicationContext(), context.getPackageName()).applicationInfo.labelRes;
        String appName = labelRes != 0 ? context.getApplicationContext().getString(labelRes) : String.valueOf(context.getApplicationInfo().nonLocalizedLabel);

        String privacyText2 = AssetsUtil.readFileFromAssets(context.getApplicationContext(), "privacy.txt");
        tipsText.setText("\u6b22\u8fce\u6765\u5230\u300a" + appName + "\u300b\u3002" + introText);
        privacyContentText.setText(privacyText2);

        refuseButton.setOnClickListener(this);
        agreeButton.setOnClickListener(this);
        privacyText.setOnClickListener(this);
        closeImage.setOnClickListener(this);
    }

}
