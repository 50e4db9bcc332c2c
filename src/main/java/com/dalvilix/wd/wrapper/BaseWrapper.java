/*
 * Shared state and setup for every ad wrapper, typed by its listener kind T. init must run first.
 * It stores the Activity weakly, plus the ad id, the openId and the param echoed back in
 * callbacks. It then loads that openId's pacing config from assets into mAdBean and sets canShow
 * only when that succeeds. Subclasses implement initAd, loadAd, showAd and destroyAd and read
 * these public fields directly. initPosition reads an on-screen position from meta-data and does
 * not touch that state.
 */
package com.dalvilix.wd.wrapper;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;

import com.dalvilix.utils.AppUtils;
import com.dalvilix.utils.AssetsUtil;
import com.dalvilix.utils.DensityUtils;
import com.dalvilix.utils.LogUtils;
import com.dalvilix.wd.listener.WBaseListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.ref.WeakReference;

/**
 * 各类广告wrapper的公共部分：广告位参数、开关数据(assets/wd_switch.json)和位置
 *
 * @param <T> 该类广告的监听
 */
public abstract class BaseWrapper<T extends WBaseListener> {

    private static final String TAG = "BaseWrapper";
    public static final String SWITCH_FILE = "wd_switch.json";

    /**
     * A weak reference does not keep the Activity alive; get() can return null, so callers must
     * check it.
     */
    public WeakReference<Activity> mActivity;
    public String mAdId;
    public String mOpenId;
    public int mParam;
    public T mListener;
    /**
     * Starts as the defaults so it is non-null before loadAdBean runs, and stays so when no entry
     * is found.
     */
    public AdBean mAdBean = new AdBean();
    /** 开关数据中有该openId的配置 */
    public boolean canShow = false;
    public boolean isAdReady = false;
    public PositionBean mPositionBean;

    public void init(Activity activity, String adId, String openId, int param, int extra) {
        mActivity = new WeakReference<>(activity);
        mAdId = adId;
        mOpenId = openId;
        mParam = param;
        // Runs after mOpenId is set because the lookup keys on it.
        loadAdBean(activity.getApplicationContext());
    }

    private void loadAdBean(Context context) {
        String json = AssetsUtil.readFileFromAssets(context, SWITCH_FILE);
        // No file content or no openId: the defaults stay and canShow stays false.
        if (TextUtils.isEmpty(json) || TextUtils.isEmpty(mOpenId)) {
            LogUtils.e(TAG, "'" + SWITCH_FILE + "'中没有openId:" + mOpenId + "的数据");
            return;
        }
        try {
            // Expects {"openId": {"<id>": {...}}}; a missing top-level openId object or unparsable
            // text throws and is only logged, while a missing entry gives null.
            JSONObject item = new JSONObject(json).getJSONObject("openId").optJSONObject(mOpenId);
            if (item == null) {
                LogUtils.e(TAG, "'" + SWITCH_FILE + "'中没有openId:" + mOpenId + "的数据");
                return;
            }
            // Each absent key falls back to the AdBean default, e.g. an entry {"showLimit": 2}
            // gives a limit of 2 with everything else unchanged.
            mAdBean = new AdBean(item.optInt("interval", 0), item.optLong("blankTime", 0), item.optInt("showLimit", -1),
                    item.optBoolean("free", false), (float) item.optDouble("showRate", 1), item.optInt("delayTime", 0));
            // Set only after the entry parsed; on any exception above it stays false.
            canShow = true;
        } catch (JSONException e) {
            LogUtils.e(TAG, "'" + SWITCH_FILE + "'格式错误", e);
        }
    }

    /**
     * 读取meta-data中的位置：gravity*上*下*左*右(边距单位dp)；没有或格式错误时底部居中、无边距
     */
    public PositionBean initPosition(Activity activity, String metaName) {
        String position = AppUtils.getApplicationMetaData(activity.getApplicationContext(), metaName);
        if (!TextUtils.isEmpty(position)) {
            // split drops trailing empty strings, so "17*0*0*0*" yields four parts and falls
            // through to the default position.
            String[] values = position.split("\\*");
            if (values.length == 5) {
                try {
                    Context context = activity.getApplicationContext();
                    // The first part is taken as the raw gravity int and the margins are dp
                    // converted to px, e.g. "17*10*0*0*0" gives topMargin dp2px(10).
                    return new PositionBean(Integer.parseInt(values[0]),
                            DensityUtils.dp2px(context, Integer.parseInt(values[1])),
                            DensityUtils.dp2px(context, Integer.parseInt(values[2])),
                            DensityUtils.dp2px(context, Integer.parseInt(values[3])),
                            DensityUtils.dp2px(context, Integer.parseInt(values[4])));
                } catch (NumberFormatException e) {
                    LogUtils.e(TAG, "'" + metaName + "'格式错误", e);
                }
            } else {
                LogUtils.e(TAG, "'" + metaName + "'格式错误: gravity*上*下*左*右");
            }
        }
        return new PositionBean(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0, 0, 0);
    }

    /**
     * T is erased, so this cast cannot fail; a listener of the wrong kind only fails with
     * ClassCastException when a subclass calls a T-specific method such as onAdComplete.
     */
    @SuppressWarnings("unchecked")
    public void setAdListener(WBaseListener listener) {
        mListener = (T) listener;
    }

    public abstract void initAd();

    public abstract void loadAd();

    public abstract boolean showAd();

    public abstract void destroyAd();
}
