/*
 * Shows a privacy consent dialog whose layout and view ids are looked up by name at run time
 * through ResourceUtils, so those resource names must exist in the host app. onCreate inflates the
 * layout, builds a welcome tip from the app label, loads the privacy.txt asset into a scrolling
 * text view and routes clicks from four views to onClick. Agree and refuse dismiss the dialog and
 * then notify the PrivacyDialogListener. The privacy text and the close image switch between the
 * tip pane and the detail pane without dismissing.
 */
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

    /**
     * Held to resolve resource ids by name and to inflate the layout.
     */
    public Context context;
    public TextView privacyContentText;
    public TextView tipsText;

    public PrivacyDialogListener listener;
    public LinearLayout tipLayout;
    public RelativeLayout detailLayout;
    /**
     * Appended after the welcome line that names the app.
     */
    public String introText = "我们非常重视您的个人信息保护，在您进入游戏之前，请阅读并同意我们的《隐私政策》说明，同意才可以进入游戏哦。";

    public PrivacyDialog(Context context) {
        super(context);
        this.context = context;
    }

    public void setListener(PrivacyDialogListener listener) {
        this.listener = listener;
    }


    @Override
    public void onClick(View v) {
        // Ids are resolved by name on every click; setListener must have been called before agree
        // or refuse is tapped, since the listener is called without a null check.
        if (v.getId() == ResourceUtils.getViewId(context.getApplicationContext(), "agree_button")) {
            dismiss();
            listener.onAgreeClicked();
        } else if (v.getId() == ResourceUtils.getViewId(context.getApplicationContext(), "refuse_button")) {
            dismiss();
            listener.onRefuseClicked();
        } else if (v.getId() == ResourceUtils.getViewId(context.getApplicationContext(), "close_image")) {
            // Close returns from the full policy to the short tip.
            tipLayout.setVisibility(View.VISIBLE);
            detailLayout.setVisibility(View.GONE);
        } else if (v.getId() == ResourceUtils.getViewId(context.getApplicationContext(), "privacy_text")) {
            // Tapping the privacy text opens the full policy pane.
            tipLayout.setVisibility(View.GONE);
            detailLayout.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        int layoutId = ResourceUtils.getLayoutId(context.getApplicationContext(), "dialog_privacy_statement");
        LayoutInflater inflater = LayoutInflater.from(context);
        // The root of the named layout must be a FrameLayout, or the cast throws
        // ClassCastException.
        FrameLayout view = (FrameLayout) inflater.inflate(layoutId, null);
        setContentView(view);

        TextView privacyText = findViewById(ResourceUtils.getViewId(context.getApplicationContext(), "privacy_text"));
        tipsText = findViewById(ResourceUtils.getViewId(context.getApplicationContext(), "tips_text"));
        privacyContentText = findViewById(ResourceUtils.getViewId(context.getApplicationContext(), "privacy_content_text"));
        tipLayout = findViewById(ResourceUtils.getViewId(context.getApplicationContext(), "privacy_tip_layout"));
        detailLayout = findViewById(ResourceUtils.getViewId(context.getApplicationContext(), "privacy_detail_layout"));

        ImageView refuseButton = findViewById(ResourceUtils.getViewId(context.getApplicationContext(), "refuse_button"));
        ImageView agreeButton = findViewById(ResourceUtils.getViewId(context.getApplicationContext(), "agree_button"));
        ImageView closeImage = findViewById(ResourceUtils.getViewId(context.getApplicationContext(), "close_image"));

        // Lets long tip and policy text scroll inside their TextViews.
        tipsText.setMovementMethod(ScrollingMovementMethod.getInstance());
        privacyContentText.setMovementMethod(ScrollingMovementMethod.getInstance());

        // Uses the localized label resource when labelRes is non-zero; otherwise it uses
        // nonLocalizedLabel, and String.valueOf turns a null label into "null".
        int labelRes = AppUtils.getPackageInfo(context.getApplicationContext(), context.getPackageName()).applicationInfo.labelRes;
        String appName = labelRes != 0 ? context.getApplicationContext().getString(labelRes) : String.valueOf(context.getApplicationInfo().nonLocalizedLabel);

        String privacyContent = AssetsUtil.readFileFromAssets(context.getApplicationContext(), "privacy.txt");
        tipsText.setText("欢迎来到《" + appName + "》。" + introText);
        privacyContentText.setText(privacyContent);

        refuseButton.setOnClickListener(this);
        agreeButton.setOnClickListener(this);
        privacyText.setOnClickListener(this);
        closeImage.setOnClickListener(this);
    }

}
