/*
 * Hosts a game running in the Egret native runtime inside an Android Activity and bridges it to
 * the WdSDKProxy singleton for ads, payment, account, analytics and app-market features. onCreate
 * reads runtime settings from application meta-data, registers named string handlers on the
 * runtime, loads the configured game URL, installs the runtime view, initialises the SDK if no
 * earlier Activity did, and checks for app updates. Each handler parses a dash-separated argument
 * string and forwards it to a public method that posts the SDK call to the main thread. SDK
 * listener events travel back through sendCallBack, which encodes them as small JSON strings
 * tagged with a numeric category. Activity lifecycle callbacks are forwarded to the same SDK
 * singleton.
 */
package com.dalvilix.wd.platform;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;

import com.dalvilix.utils.AppUtils;
import com.dalvilix.utils.LogUtils;
import com.dalvilix.utils.ToastUtils;
import com.dalvilix.wd.WdSDKProxy;
import com.dalvilix.wd.grant.PermissionsManager;
import com.dalvilix.wd.listener.WAccountListener;
import com.dalvilix.wd.listener.WBannerListener;
import com.dalvilix.wd.listener.WFullVideoListener;
import com.dalvilix.wd.listener.WInitListener;
import com.dalvilix.wd.listener.WInterstitial2Listener;
import com.dalvilix.wd.listener.WInterstitialListener;
import com.dalvilix.wd.listener.WPatchListener;
import com.dalvilix.wd.listener.WPayListener;
import com.dalvilix.wd.listener.WRewardVideoListener;
import com.dalvilix.wd.listener.WSpecAdListener;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.egret.runtime.launcherInterface.INativePlayer;

/**
 * Implements the compat permission-result callback so permission answers reach
 * onRequestPermissionsResult, which hands them to the SDK before the framework's own handling.
 */
public class EWD extends Activity implements ActivityCompat.OnRequestPermissionsResultCallback {

    private static final String TAG = "EWD";

    /**
     * Set to this at the start of onCreate and read later by the posted runnables and listeners;
     * it is null until onCreate runs, so none of the SDK-facing methods should be called before
     * that.
     */
    private Activity mActivity;
    /**
     * Protected so a subclass's setChannelExternalInterfaces can register its own handlers on the
     * same runtime; created in onCreate and used afterwards by every handler, sendCallBack,
     * onPause and onResume.
     */
    protected EgretNativeAndroid mNativeAndroid;

    /**
     * Always registers the update receiver, but asks the SDK to check for an update only when both
     * storage permissions are already granted; this method never requests them, so without them
     * the check is skipped.
     */
    private void checkAppUpdate() {
        WdSDKProxy.$().registerAppUpdateReceiver(mActivity);
        // Both permissions must be held; hasAllPermissions is given the whole array, so holding
        // only one of the two does not trigger checkAppUpdate.
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        if (PermissionsManager.getInstance().hasAllPermissions(mActivity, permissions)) {
            WdSDKProxy.$().checkAppUpdate();
        }
    }

    /**
     * Registers the login, logout, verification, info-sending, quit, channel and event handlers.
     * Results of queries are not returned from the callback; they are pushed back to the game by a
     * separate callExternalInterface call.
     */
    private void setAccountInterface() {
        mNativeAndroid.setExternalInterface("login", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
                login();
            }
        });

        mNativeAndroid.setExternalInterface("isLogin", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
                // The boolean is sent as the string "true" or "false" under the same name
                // "isLogin" that the game used to ask.
                String isLogin = String.valueOf(isLogin());
                mNativeAndroid.callExternalInterface("isLogin", isLogin);
            }
        });

        mNativeAndroid.setExternalInterface("logout", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
                logout();
            }
        });

        mNativeAndroid.setExternalInterface("verified", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
                verified();
            }
        });

        mNativeAndroid.setExternalInterface("sendInfo", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
                // An empty payload is rejected here, so sendInfo only ever receives a non-empty
                // JSON string from this handler.
                if (TextUtils.isEmpty(s)) {
                    LogUtils.e(TAG, "verified 参数错误，请检查");
                    return;
                }
                sendInfo(s);
            }
        });

        mNativeAndroid.setExternalInterface("onQuitGame", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
                onQuitGame();
            }
        });

        mNativeAndroid.setExternalInterface("getChannel", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
                // The reply goes out under the name "channel", not "getChannel", so the game must
                // listen on that name.
                String channel = getChannel();
                mNativeAndroid.callExternalInterface("channel", channel);
            }
        });

        mNativeAndroid.setExternalInterface("tdEvent", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
                // Expects exactly "id-label"; for example "level-start" gives tdEvent("level",
                // "start"). A label or id that itself contains a dash yields three or more parts
                // and is rejected with a log line, and "id-" splits to one part because split
                // drops trailing empty strings.
                String[] array = s.split("-");
                if (array.length != 2) {
                    LogUtils.e(TAG, "tdEvent 参数错误，请检查");
                    return;
                }
                tdEvent(array[0], array[1]);
            }
        });
    }

    /**
     * Registers the market handlers: jump2Market ignores its argument, while jump needs a decimal
     * integer string.
     */
    private void setAppMarketInterface() {
        mNativeAndroid.setExternalInterface("jump2Market", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
                jump2Market();
            }
        });

        mNativeAndroid.setExternalInterface("jump", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
                if (TextUtils.isEmpty(s)) {
                    LogUtils.e(TAG, "jump 参数错误，请检查");
                    return;
                }
                // A non-numeric payload makes Integer.parseInt throw NumberFormatException inside
                // the callback; only the empty case is caught above.
                jump(Integer.parseInt(s));
            }
        });
    }

    /**
     * Registers banner handlers. Initialisation takes "adId-openId-position"; show and close take
     * only the position as a decimal string.
     */
    private void setBannerInterface() {
        mNativeAndroid.setExternalInterface("initBanner", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
                LogUtils.e(TAG, "initBanner---callback---s:" + s);
                if (TextUtils.isEmpty(s)) {
                    LogUtils.e(TAG, "initBanner 参数不能为空");
                    return;
                }

                // For "b1-o1-2" the array is ["b1", "o1", "2"], giving initBanner("b1", "o1", 2,
                // -1). The refresh value is fixed at -1 because the bridge format has no field for
                // it.
                String[] array = s.split("-");
                if (array.length == 3) {
                    initBanner(array[0], array[1], Integer.parseInt(array[2]), -1);
                } else {
                    LogUtils.e(TAG, "initBanner 参数错误，请检查");
                }
            }
        });

        mNativeAndroid.setExternalInterface("showBanner", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
                if (TextUtils.isEmpty(s)) {
                    LogUtils.e(TAG, "showBanner 参数错误，请检查");
                    return;
                }
                // The position must parse as an int; the same value is what the game later passes
                // to closeBanner.
                showBanner(Integer.parseInt(s));
            }
        });

        mNativeAndroid.setExternalInterface("closeBanner", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
                if (TextUtils.isEmpty(s)) {
                    LogUtils.e(TAG, "closeBanner 参数错误，请检查");
                    return;
                }
                closeBanner(Integer.parseInt(s));
            }
        });
    }

    /**
     * Runs every handler group in one pass from onCreate. setAccountInterface and
     * setOtherInterface both register "getChannel" and "tdEvent" with identical bodies, so the
     * behaviour of those names is the same whichever registration the runtime keeps.
     */
    private void setExternalInterfaces() {
        setPayInterface();
        setSplashInterface();
        setBannerInterface();
        setInterstitialInterface();
        setRewardVideoInterface();
        setFullVideoInterface();
        setNativeBannerInterface();
        setNativeInterstitialInterface();
        setSpecAdInterface();
        setNativePatchInterface();
        setAppMarketInterface();
        setAccountInterface();
        setOtherInterface();
    }

    /**
     * Full-screen video handlers; replies to the visibility query go out as "hideFullVideoAdBtn".
     */
    private void setFullVideoInterface() {
        mNativeAndroid.setExternalInterface("initFullVideo", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
                // There is no empty check here: an empty payload splits to [""], length 1, so it
                // falls into the error log rather than throwing. The third part is parsed as the
                // orientation and the cache limit is fixed at -1.
                String[] array = s.split("-");
                if (array.length == 3) {
                    initFullVideo(array[0], array[1], Integer.parseInt(array[2]), -1);
                } else {
                    LogUtils.e(TAG, "initFullVideo 参数错误，请检查");
                }
            }
        });

        mNativeAndroid.setExternalInterface("showFullVideo", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
                if (TextUtils.isEmpty(s)) {
                    LogUtils.e(TAG, "showFullVideo 参数错误，请检查");
                    return;
                }
                showFullVideo(Integer.parseInt(s));
            }
        });

        mNativeAndroid.setExternalInterface("isFullVideoHide", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
                if (TextUtils.isEmpty(s)) {
                    LogUtils.e(TAG, "isFullVideoHide 参数错误，请检查");
                    return;
                }
                // isFullVideoHide runs synchronously on the calling thread, and its boolean is
                // sent back as "true" or "false" under the name "hideFullVideoAdBtn".
                String isHide = String.valueOf(isFullVideoHide(Integer.parseInt(s)));
                mNativeAndroid.callExternalInterface("hideFullVideoAdBtn", isHide);
            }
        });
    }

    /**
     * Registers two interstitial families. The first uses a numeric point; the second is keyed by
     * adId, is created in two steps (initInterstitialAd2, then initInterstitialAd2_Over) and
     * reports events only after the second step attaches a listener.
     */
    private void setInterstitialInterface() {
        mNativeAndroid.setExternalInterface("initInterstitialAd", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
                String[] array = s.split("-");
                if (array.length == 3) {
                    initInterstitialAd(array[0], array[1], Integer.parseInt(array[2]), -1);
                } else {
                    LogUtils.e(TAG, "initInterstitialAd 参数错误，请检查");
                }
            }
        });

        mNativeAndroid.setExternalInterface("showInterstitialAd", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
                if (TextUtils.isEmpty(s)) {
                    LogUtils.e(TAG, "showInterstitialAd 参数错误，请检查");
                    return;
                }
                showInterstitialAd(Integer.parseInt(s));
            }
        });

        mNativeAndroid.setExternalInterface("isInterstitialAdHide", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
                if (TextUtils.isEmpty(s)) {
                    LogUtils.e(TAG, "isInterstitialAdHide 参数错误，请检查");
                    return;
                }
                // The reply name "hideInterstitialAdBtn" differs from the request name, so the
                // game must listen for it separately.
                String isHide = String.valueOf(isInterstitialAdHide(Integer.parseInt(s)));
                mNativeAndroid.callExternalInterface("hideInterstitialAdBtn", isHide);
            }
        });

        mNativeAndroid.setExternalInterface("initInterstitialAd2", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
                // Same "adId-openId-orientation" format as the first family; for example "a-o-1"
                // becomes initInterstitialAd2("a", "o", 1, -1).
                String[] array = s.split("-");
                if (array.length == 3) {
                    initInterstitialAd2(array[0], array[1], Integer.parseInt(array[2]), -1);
                } else {
                    LogUtils.e(TAG, "initInterstitialAd2 参数错误，请检查");
                }
            }
        });

        mNativeAndroid.setExternalInterface("initInterstitialAd2_Over", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
                if (TextUtils.isEmpty(s)) {
                    LogUtils.e(TAG, "initInterstitialAd2_Over 参数错误，请检查");
                    return;
                }
                // Unlike the other init handlers, the whole payload is passed through as the adId
                // without splitting, so an adId containing dashes is accepted here.
                initInterstitialAd2_Over(s);
            }
        });

        mNativeAndroid.setExternalInterface("showInterstitialAd2", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
                // Expects "adId-point"; for example "a7-2" calls showInterstitialAd2("a7", 2). An
                // adId with a dash produces three parts and is rejected.
                String[] array = s.split("-");
                if (array.length == 2) {
                    showInterstitialAd2(array[0], Integer.parseInt(array[1]));
                } else {
                    LogUtils.e(TAG, "showInterstitialAd2 参数错误，请检查");
                }
            }
        });

        mNativeAndroid.setExternalInterface("isInterstitialAdHide2", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
                String[] array = s.split("-");
                if (array.length == 2) {
                    // Queried synchronously with the same "adId-point" format, and answered as
                    // "true" or "false" under "hideInterstitialAdBtn2".
                    String isHide = String.valueOf(isInterstitialAdHide2(array[0], Integer.parseInt(array[1])));
                    mNativeAndroid.callExternalInterface("hideInterstitialAdBtn2", isHide);
                } else {
                    LogUtils.e(TAG, "isInterstitialAdHide2 参数错误，请检查");
                }
            }
        });
    }

    /**
     * Native banner handlers mirror the banner ones, with the same "adId-openId-position" init
     * format and position-only show and close calls.
     */
    private void setNativeBannerInterface() {
        mNativeAndroid.setExternalInterface("initNativeBanner", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
                String[] array = s.split("-");
                if (array.length == 3) {
                    initNativeBanner(array[0], array[1], Integer.parseInt(array[2]), -1);
                } else {
                    LogUtils.e(TAG, "initNativeBanner 参数错误，请检查");
                }
            }
        });

        mNativeAndroid.setExternalInterface("showNativeBanner", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
                if (TextUtils.isEmpty(s)) {
                    LogUtils.e(TAG, "showNativeBanner 参数错误，请检查");
                    return;
                }
                showNativeBanner(Integer.parseInt(s));
            }
        });

        mNativeAndroid.setExternalInterface("closeNativeBanner", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
                if (TextUtils.isEmpty(s)) {
                    LogUtils.e(TAG, "closeNativeBanner 参数错误，请检查");
                    return;
                }
                closeNativeBanner(Integer.parseInt(s));
            }
        });
    }

    /**
     * Native interstitial handlers mirror setInterstitialInterface, including the two-step
     * adId-keyed second family; reply names carry the "Native" prefix.
     */
    private void setNativeInterstitialInterface() {
        mNativeAndroid.setExternalInterface("initNativeInterstitialAd", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
                String[] array = s.split("-");
                // Written as an early return instead of if/else, but it accepts and rejects
                // exactly the same inputs as the banner variant.
                if (array.length != 3) {
                    LogUtils.e(TAG, "initNativeInterstitialAd 参数错误，请检查");
                    return;
                }
                initNativeInterstitialAd(array[0], array[1], Integer.parseInt(array[2]), -1);
            }
        });

        mNativeAndroid.setExternalInterface("showNativeInterstitialAd", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
                if (TextUtils.isEmpty(s)) {
                    LogUtils.e(TAG, "showNativeInterstitialAd 参数错误，请检查");
                    return;
                }
                showNativeInterstitialAd(Integer.parseInt(s));
            }
        });

        mNativeAndroid.setExternalInterface("isNativeInterstitialAdHide", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
                if (TextUtils.isEmpty(s)) {
                    LogUtils.e(TAG, "isNativeInterstitialAdHide 参数错误，请检查");
                    return;
                }
                String isHide = String.valueOf(isNativeInterstitialAdHide(Integer.parseInt(s)));
                mNativeAndroid.callExternalInterface("hideNativeInterstitialAdBtn", isHide);
            }
        });

        mNativeAndroid.setExternalInterface("initNativeInterstitialAd2", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
                String[] array = s.split("-");
                if (array.length != 3) {
                    LogUtils.e(TAG, "initNativeInterstitialAd2 参数错误，请检查");
                    return;
                }
                initNativeInterstitialAd2(array[0], array[1], Integer.parseInt(array[2]), -1);
            }
        });

        // Passes the raw payload as the adId; this second step is what attaches the listener that
        // reports category 62 events.
        mNativeAndroid.setExternalInterface("initNativeInterstitialAd2_Over", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
                if (TextUtils.isEmpty(s)) {
                    LogUtils.e(TAG, "initNativeInterstitialAd2_Over 参数错误，请检查");
                    return;
                }
                initNativeInterstitialAd2_Over(s);
            }
        });

        mNativeAndroid.setExternalInterface("showNativeInterstitialAd2", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
                // "adId-point", for example "n1-0" gives showNativeInterstitialAd2("n1", 0).
                String[] array = s.split("-");
                if (array.length == 2) {
                    showNativeInterstitialAd2(array[0], Integer.parseInt(array[1]));
                } else {
                    LogUtils.e(TAG, "showNativeInterstitialAd2 参数错误，请检查");
                }
            }
        });

        mNativeAndroid.setExternalInterface("isNativeInterstitialAdHide2", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
                // The reply is sent under "hideNativeInterstitialAdBtn2" as the string form of the
                // boolean.
                String[] array = s.split("-");
                if (array.length == 2) {
                    String isHide = String.valueOf(isNativeInterstitialAdHide2(array[0], Integer.parseInt(array[1])));
                    mNativeAndroid.callExternalInterface("hideNativeInterstitialAdBtn2", isHide);
                } else {
                    LogUtils.e(TAG, "isNativeInterstitialAdHide2 参数错误，请检查");
                }
            }
        });
    }

    /**
     * Native patch handlers use the same three-part init format and position-only show and close
     * calls; their events are reported under category 80.
     */
    private void setNativePatchInterface() {
        mNativeAndroid.setExternalInterface("initNativePatch", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
                String[] array = s.split("-");
                if (array.length == 3) {
                    initNativePatch(array[0], array[1], Integer.parseInt(array[2]), -1);
                } else {
                    LogUtils.e(TAG, "initNativePatch 参数错误，请检查");
                }
            }
        });

        mNativeAndroid.setExternalInterface("showNativePatch", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
                if (TextUtils.isEmpty(s)) {
                    LogUtils.e(TAG, "showNativePatch 参数错误，请检查");
                    return;
                }
                showNativePatch(Integer.parseInt(s));
            }
        });

        mNativeAndroid.setExternalInterface("closeNativePatch", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
                if (TextUtils.isEmpty(s)) {
                    LogUtils.e(TAG, "closeNativePatch 参数错误，请检查");
                    return;
                }
                closeNativePatch(Integer.parseInt(s));
            }
        });
    }

    /**
     * Registers toast, channel and custom-event handlers; the last two repeat the definitions in
     * setAccountInterface.
     */
    private void setOtherInterface() {
        mNativeAndroid.setExternalInterface("showToast", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
                // The payload is shown as is, including an empty string; there is no validation
                // here.
                showToast(s);
            }
        });

        mNativeAndroid.setExternalInterface("getChannel", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
                String channel = getChannel();
                mNativeAndroid.callExternalInterface("channel", channel);
            }
        });

        mNativeAndroid.setExternalInterface("tdEvent", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
                String[] array = s.split("-");
                if (array.length != 2) {
                    LogUtils.e(TAG, "tdEvent 参数错误，请检查");
                    return;
                }
                tdEvent(array[0], array[1]);
            }
        });
    }

    /**
     * Registers payment handlers. initPay must run before pay for its listener to be attached,
     * since pay itself passes no listener.
     */
    private void setPayInterface() {
        mNativeAndroid.setExternalInterface("initPay", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
                initPay();
            }
        });

        mNativeAndroid.setExternalInterface("pay", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
                // Expects "name-desc-price-point"; for example "Gem-Pack-600-3" gives pay("Gem",
                // "Pack", 600, 3). A description containing a dash makes five parts and is
                // rejected, and a non-numeric price or point throws NumberFormatException.
                String[] array = s.split("-");
                if (array.length != 4) {
                    LogUtils.e(TAG, "pay 参数错误，请检查");
                    return;
                }
                pay(array[0], array[1], Integer.parseInt(array[2]), Integer.parseInt(array[3]));
            }
        });
    }

    /**
     * Reward video handlers, with the same init, show and visibility-query shapes as full-screen
     * video; the reply name is "hideRewardVideoAdBtn".
     */
    private void setRewardVideoInterface() {
        mNativeAndroid.setExternalInterface("initRewardVideo", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
                String[] array = s.split("-");
                if (array.length == 3) {
                    initRewardVideo(array[0], array[1], Integer.parseInt(array[2]), -1);
                } else {
                    LogUtils.e(TAG, "initRewardVideo 参数错误，请检查");
                }
            }
        });

        mNativeAndroid.setExternalInterface("showRewardVideo", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
                if (TextUtils.isEmpty(s)) {
                    LogUtils.e(TAG, "showRewardVideo 参数错误，请检查");
                    return;
                }
                showRewardVideo(Integer.parseInt(s));
            }
        });

        mNativeAndroid.setExternalInterface("isRewardVideoHide", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
                if (TextUtils.isEmpty(s)) {
                    LogUtils.e(TAG, "isRewardVideoHide 参数错误，请检查");
                    return;
                }
                // The query runs on the calling thread and is answered under a different name than
                // the request.
                String isHide = String.valueOf(isRewardVideoHide(Integer.parseInt(s)));
                mNativeAndroid.callExternalInterface("hideRewardVideoAdBtn", isHide);
            }
        });
    }

    /**
     * Handlers for the ad type named SpecAd: three-part init, then show, close, click and a
     * visibility query, each of which takes the numeric point as a decimal string.
     */
    private void setSpecAdInterface() {
        mNativeAndroid.setExternalInterface("initSpecAd", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
                String[] array = s.split("-");
                if (array.length == 3) {
                    initSpecAd(array[0], array[1], Integer.parseInt(array[2]), -1);
                } else {
                    LogUtils.e(TAG, "initSpecAd 参数错误，请检查");
                }
            }
        });

        mNativeAndroid.setExternalInterface("showSpecAd", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
                if (TextUtils.isEmpty(s)) {
                    LogUtils.e(TAG, "showSpecAd 参数错误，请检查");
                    return;
                }
                showSpecAd(Integer.parseInt(s));
            }
        });

        mNativeAndroid.setExternalInterface("closeSpecAd", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
                if (TextUtils.isEmpty(s)) {
                    LogUtils.e(TAG, "closeSpecAd 参数错误，请检查");
                    return;
                }
                closeSpecAd(Integer.parseInt(s));
            }
        });

        // Forwards a click on the given point to the SDK; the game has to trigger this itself,
        // since it arrives as a bridge call.
        mNativeAndroid.setExternalInterface("clickSpecAd", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
                if (TextUtils.isEmpty(s)) {
                    LogUtils.e(TAG, "clickSpecAd 参数错误，请检查");
                    return;
                }
                clickSpecAd(Integer.parseInt(s));
            }
        });

        mNativeAndroid.setExternalInterface("isSpecAdHide", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
                if (TextUtils.isEmpty(s)) {
                    LogUtils.e(TAG, "isSpecAdHide 参数错误，请检查");
                    return;
                }
                // The answer is sent under "hideSpecAdBtn" as "true" or "false".
                String isHide = String.valueOf(isSpecAdHide(Integer.parseInt(s)));
                mNativeAndroid.callExternalInterface("hideSpecAdBtn", isHide);
            }
        });
    }

    /**
     * The splash request carries no arguments; the payload string is ignored.
     */
    private void setSplashInterface() {
        mNativeAndroid.setExternalInterface("showSplashAd", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
                showSplashAd();
            }
        });
    }

    /**
     * Static, so another Activity can show the privacy dialog without an EWD instance; the delay
     * is passed to the SDK unchanged.
     */
    public static void showPrivacyDialog(Activity activity, int delay) {
        WdSDKProxy.$().showPrivacyDialog(activity, delay);
    }

    /**
     * Like the other action methods, it logs, then posts the SDK call with runOnUiThread, which
     * runs it at once when already on the main thread and queues it otherwise; the parameter is
     * final so the runnable can capture it.
     */
    public void clickNativeInterstitialAd(final int param) {
        LogUtils.e(TAG, "clickNativeInterstitialAd---param:" + param);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WdSDKProxy.$().clickNativeInterstitialAd(param);
            }
        });
    }

    /**
     * Posts the click to the main thread; the point must match the one used with initSpecAd.
     */
    public void clickSpecAd(final int param) {
        LogUtils.e(TAG, "clickSpecAd---param:" + param);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WdSDKProxy.$().clickSpecAd(param);
            }
        });
    }

    /**
     * Posts the close to the main thread with the same position used in showBanner.
     */
    public void closeBanner(final int param) {
        LogUtils.e(TAG, "closeBanner---param:" + param);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WdSDKProxy.$().closeBanner(param);
            }
        });
    }

    /**
     * Same as closeBanner but for the native banner.
     */
    public void closeNativeBanner(final int param) {
        LogUtils.e(TAG, "closeNativeBanner---param:" + param);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WdSDKProxy.$().closeNativeBanner(param);
            }
        });
    }

    /**
     * Posts the native interstitial close to the main thread; it has no bridge handler of its own
     * in the registration methods.
     */
    public void closeNativeInterstitialAd(final int param) {
        LogUtils.e(TAG, "closeNativeInterstitialAd---param:" + param);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WdSDKProxy.$().closeNativeInterstitialAd(param);
            }
        });
    }

    /**
     * Posts the patch close to the main thread.
     */
    public void closeNativePatch(final int param) {
        LogUtils.e(TAG, "closeNativePatch---param:" + param);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WdSDKProxy.$().closeNativePatch(param);
            }
        });
    }

    /**
     * Posts the spec ad close to the main thread.
     */
    public void closeSpecAd(final int param) {
        LogUtils.e(TAG, "closeSpecAd---param:" + param);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WdSDKProxy.$().closeSpecAd(param);
            }
        });
    }

    /**
     * Runs synchronously on the caller's thread; unlike the ad methods, nothing is posted to the
     * main thread.
     */
    public void firebaseEvent(String id, String label, String otherInfo) {
        LogUtils.e(TAG, "firebaseEvent");
        WdSDKProxy.$().firebaseEvent(id, label, otherInfo);
    }

    /**
     * Returned directly to the caller; bridge callers receive it through the "channel" reply.
     */
    public String getChannel() {
        LogUtils.e(TAG, "getChannel");
        return WdSDKProxy.$().getChannel();
    }

    /**
     * Called from onCreate on the main thread, so the SDK call is not posted. The init result is
     * reported to the game as an "onInit" event in category 100, which sendCallBack encodes with a
     * "code" key.
     */
    protected void initActivity(Activity activity) {
        LogUtils.e(TAG, "initActivity");
        WdSDKProxy.$().initActivity(activity, true, new WInitListener() {
            @Override
            public void onInit(int type, String msg) {
                LogUtils.e(TAG, "initActivity---onInit");
                sendCallBack(100, "onInit", type, msg);
            }
        });
    }

    /**
     * Posts advertising initialisation to the main thread and reports its result through the same
     * "onInit" event as initActivity, so the game cannot tell the two apart from the event alone.
     */
    protected void initAdvertise(final Activity activity) {
        LogUtils.e(TAG, "initAdvertise");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WdSDKProxy.$().initAdvertise(activity, true, new WInitListener() {
                    @Override
                    public void onInit(int type, String msg) {
                        LogUtils.e(TAG, "initAdvertise---onInit");
                        sendCallBack(100, "onInit", type, msg);
                    }
                });
            }
        });
    }

    /**
     * Posts banner creation to the main thread. Every listener event is forwarded as category 20
     * with the ad type as param; only onAdFailed carries a message, the others send an empty
     * string.
     */
    public void initBanner(final String adId, final String openId, final int position, final int refreshtime) {
        LogUtils.e(TAG, "initBanner---adId:" + adId + ", openId:" + openId + ", param:" + position + ", limit:" + refreshtime);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // mActivity, not the activity parameter of any caller, is the host passed to the
                // SDK, so onCreate must already have run.
                WdSDKProxy.$().initBanner(mActivity, adId, openId, position, refreshtime, new WBannerListener() {
                    @Override
                    public void onAdReady(int type) {
                        LogUtils.e(TAG, "initBanner---onAdReady:" + type);
                        sendCallBack(20, "onAdReady", type, "");
                    }

                    @Override
                    public void onAdClick(int type) {
                        LogUtils.e(TAG, "initBanner---onAdClick:" + type);
                        sendCallBack(20, "onAdClick", type, "");
                    }

                    @Override
                    public void onAdShow(int type) {
                        LogUtils.e(TAG, "initBanner---onAdShow:" + type);
                        sendCallBack(20, "onAdShow", type, "");
                    }

                    @Override
                    public void onAdFailed(int type, String msg) {
                        LogUtils.e(TAG, "initBanner---onAdFailed:" + type + ", msg:" + msg);
                        sendCallBack(20, "onAdFailed", type, msg);
                    }

                    @Override
                    public void onAdClose(int type) {
                        LogUtils.e(TAG, "initBanner---onAdClose:" + type);
                        sendCallBack(20, "onAdClose", type, "");
                    }
                });
            }
        });
    }

    /**
     * Category 50 events; compared with the banner listener, this one adds onAdComplete, which the
     * game receives as its own event name.
     */
    public void initFullVideo(final String adId, final String openId, final int orientation, final int autoCacheLimit) {
        LogUtils.e(TAG, "initFullVideo---adId:" + adId + ", openId:" + openId + ", param:" + orientation + ", limit:" + autoCacheLimit);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WdSDKProxy.$().initFullVideo(mActivity, adId, openId, orientation, autoCacheLimit, new WFullVideoListener() {
                    @Override
                    public void onAdReady(int type) {
                        LogUtils.e(TAG, "initFullVideo---onAdReady:" + type);
                        sendCallBack(50, "onAdReady", type, "");
                    }

                    @Override
                    public void onAdShow(int type) {
                        LogUtils.e(TAG, "initFullVideo---onAdShow:" + type);
                        sendCallBack(50, "onAdShow", type, "");
                    }

                    @Override
                    public void onAdComplete(int type) {
                        LogUtils.e(TAG, "initFullVideo---onAdComplete:" + type);
                        sendCallBack(50, "onAdComplete", type, "");
                    }

                    @Override
                    public void onAdFailed(int type, String msg) {
                        LogUtils.e(TAG, "initFullVideo---onAdFailed:" + type + ", msg:" + msg);
                        sendCallBack(50, "onAdFailed", type, msg);
                    }

                    @Override
                    public void onAdClose(int type) {
                        LogUtils.e(TAG, "initFullVideo---onAdClose:" + type);
                        sendCallBack(50, "onAdClose", type, "");
                    }

                    @Override
                    public void onAdClick(int type) {
                        LogUtils.e(TAG, "initFullVideo---onAdClick:" + type);
                        sendCallBack(50, "onAdClick", type, "");
                    }
                });
            }
        });
    }

    /**
     * Interstitial events are forwarded as category 30 with the type as param.
     */
    public void initInterstitialAd(final String adId, final String openId, final int point, final int refreshtime) {
        LogUtils.e(TAG, "initInterstitialAd---adId:" + adId + ", openId:" + openId + ", param:" + point + ", limit:" + refreshtime);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WdSDKProxy.$().initInterstitialAd(mActivity, adId, openId, point, refreshtime, new WInterstitialListener() {
                    @Override
                    public void onAdReady(int type) {
                        LogUtils.e(TAG, "initInterstitialAd---onAdReady:" + type);
                        sendCallBack(30, "onAdReady", type, "");
                    }

                    @Override
                    public void onAdShow(int type) {
                        LogUtils.e(TAG, "initInterstitialAd---onAdShow:" + type);
                        sendCallBack(30, "onAdShow", type, "");
                    }

                    @Override
                    public void onAdFailed(int type, String msg) {
                        LogUtils.e(TAG, "initInterstitialAd---onAdFailed:" + type + ", msg:" + msg);
                        sendCallBack(30, "onAdFailed", type, msg);
                    }

                    @Override
                    public void onAdClose(int type) {
                        LogUtils.e(TAG, "initInterstitialAd---onAdClose:" + type);
                        sendCallBack(30, "onAdClose", type, "");
                    }

                    @Override
                    public void onAdClick(int type) {
                        LogUtils.e(TAG, "initInterstitialAd---onAdClick:" + type);
                        sendCallBack(30, "onAdClick", type, "");
                    }
                });
            }
        });
    }

    /**
     * Only preloads the ad keyed by adId; no listener is passed, so nothing reaches the game until
     * initInterstitialAd2_Over is called with the same adId.
     */
    public void initInterstitialAd2(final String adId, final String openId, final int orientation, final int autoCacheLimit) {
        LogUtils.e(TAG, "initInterstitialAd2---adId:" + adId + ", openId:" + openId + ", param:" + orientation + ", limit:" + autoCacheLimit);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WdSDKProxy.$().initInterstitialAd2(mActivity, adId, openId, orientation, autoCacheLimit);
            }
        });
    }

    /**
     * Attaches a listener to the ad preloaded by initInterstitialAd2; its events arrive as
     * category 31, keeping them apart from the first family's category 30.
     */
    public void initInterstitialAd2_Over(final String adId) {
        LogUtils.e(TAG, "initInterstitialAd2_Over---adId:" + adId);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WdSDKProxy.$().initInterstitialAd2_Over(adId, new WInterstitial2Listener() {
                    @Override
                    public void onAdReady(int type) {
                        LogUtils.e(TAG, "initInterstitialAd2_Over---onAdReady:" + type);
                        sendCallBack(31, "onAdReady", type, "");
                    }

                    @Override
                    public void onAdShow(int type) {
                        LogUtils.e(TAG, "initInterstitialAd2_Over---onAdShow:" + type);
                        sendCallBack(31, "onAdShow", type, "");
                    }

                    @Override
                    public void onAdFailed(int type, String msg) {
                        LogUtils.e(TAG, "initInterstitialAd2_Over---onAdFailed:" + type + ", msg:" + msg);
                        sendCallBack(31, "onAdFailed", type, msg);
                    }

                    @Override
                    public void onAdClose(int type) {
                        LogUtils.e(TAG, "initInterstitialAd2_Over---onAdClose:" + type);
                        sendCallBack(31, "onAdClose", type, "");
                    }

                    @Override
                    public void onAdClick(int type) {
                        LogUtils.e(TAG, "initInterstitialAd2_Over---onAdClick:" + type);
                        sendCallBack(31, "onAdClick", type, "");
                    }
                });
            }
        });
    }

    /**
     * Native banner events are category 60; the WBannerListener shape is the same one initBanner
     * uses.
     */
    public void initNativeBanner(final String adId, final String openId, final int position, final int refreshtime) {
        LogUtils.e(TAG, "initNativeBanner---adId:" + adId + ", openId:" + openId + ", param:" + position + ", limit:" + refreshtime);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WdSDKProxy.$().initNativeBanner(mActivity, adId, openId, position, refreshtime, new WBannerListener() {
                    @Override
                    public void onAdReady(int type) {
                        LogUtils.e(TAG, "initNativeBanner---onAdReady:" + type);
                        sendCallBack(60, "onAdReady", type, "");
                    }

                    @Override
                    public void onAdClick(int type) {
                        LogUtils.e(TAG, "initNativeBanner---onAdClick:" + type);
                        sendCallBack(60, "onAdClick", type, "");
                    }

                    @Override
                    public void onAdShow(int type) {
                        LogUtils.e(TAG, "initNativeBanner---onAdShow:" + type);
                        sendCallBack(60, "onAdShow", type, "");
                    }

                    @Override
                    public void onAdFailed(int type, String msg) {
                        LogUtils.e(TAG, "initNativeBanner---onAdFailed:" + type + ", msg:" + msg);
                        sendCallBack(60, "onAdFailed", type, msg);
                    }

                    @Override
                    public void onAdClose(int type) {
                        LogUtils.e(TAG, "initNativeBanner---onAdClose:" + type);
                        sendCallBack(60, "onAdClose", type, "");
                    }
                });
            }
        });
    }

    /**
     * Native interstitial events are category 61.
     */
    public void initNativeInterstitialAd(final String adId, final String openId, final int orientation, final int autoCacheLimit) {
        LogUtils.e(TAG, "initNativeInterstitialAd---adId:" + adId + ", openId:" + openId + ", param:" + orientation + ", limit:" + autoCacheLimit);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WdSDKProxy.$().initNativeInterstitialAd(mActivity, adId, openId, orientation, autoCacheLimit, new WInterstitialListener() {
                    @Override
                    public void onAdReady(int type) {
                        LogUtils.e(TAG, "initNativeInterstitialAd---onAdReady:" + type);
                        sendCallBack(61, "onAdReady", type, "");
                    }

                    @Override
                    public void onAdShow(int type) {
                        LogUtils.e(TAG, "initNativeInterstitialAd---onAdShow:" + type);
                        sendCallBack(61, "onAdShow", type, "");
                    }

                    @Override
                    public void onAdFailed(int type, String msg) {
                        LogUtils.e(TAG, "initNativeInterstitialAd---onAdFailed:" + type + ", msg:" + msg);
                        sendCallBack(61, "onAdFailed", type, msg);
                    }

                    @Override
                    public void onAdClose(int type) {
                        LogUtils.e(TAG, "initNativeInterstitialAd---onAdClose:" + type);
                        sendCallBack(61, "onAdClose", type, "");
                    }

                    @Override
                    public void onAdClick(int type) {
                        LogUtils.e(TAG, "initNativeInterstitialAd---onAdClick:" + type);
                        sendCallBack(61, "onAdClick", type, "");
                    }
                });
            }
        });
    }

    /**
     * Preload step of the second native interstitial family; like initInterstitialAd2, it passes
     * no listener.
     */
    public void initNativeInterstitialAd2(final String adId, final String openId, final int orientation, final int autoCacheLimit) {
        LogUtils.e(TAG, "initNativeInterstitialAd2---adId:" + adId + ", openId:" + openId + ", param:" + orientation + ", limit:" + autoCacheLimit);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WdSDKProxy.$().initNativeInterstitialAd2(mActivity, adId, openId, orientation, autoCacheLimit);
            }
        });
    }

    /**
     * Attaches the listener for the preloaded native ad; events arrive as category 62.
     */
    public void initNativeInterstitialAd2_Over(final String adId) {
        LogUtils.e(TAG, "initNativeInterstitialAd2_Over---adId:" + adId);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WdSDKProxy.$().initNativeInterstitialAd2_Over(adId, new WInterstitial2Listener() {
                    @Override
                    public void onAdReady(int type) {
                        LogUtils.e(TAG, "initNativeInterstitialAd2_Over---onAdReady:" + type);
                        sendCallBack(62, "onAdReady", type, "");
                    }

                    @Override
                    public void onAdShow(int type) {
                        LogUtils.e(TAG, "initNativeInterstitialAd2_Over---onAdShow:" + type);
                        sendCallBack(62, "onAdShow", type, "");
                    }

                    @Override
                    public void onAdFailed(int type, String msg) {
                        LogUtils.e(TAG, "initNativeInterstitialAd2_Over---onAdFailed:" + type + ", msg:" + msg);
                        sendCallBack(62, "onAdFailed", type, msg);
                    }

                    @Override
                    public void onAdClose(int type) {
                        LogUtils.e(TAG, "initNativeInterstitialAd2_Over---onAdClose:" + type);
                        sendCallBack(62, "onAdClose", type, "");
                    }

                    @Override
                    public void onAdClick(int type) {
                        LogUtils.e(TAG, "initNativeInterstitialAd2_Over---onAdClick:" + type);
                        sendCallBack(62, "onAdClick", type, "");
                    }
                });
            }
        });
    }

    /**
     * Native patch events are category 80.
     */
    public void initNativePatch(final String adId, final String openId, final int position, final int refreshtime) {
        LogUtils.e(TAG, "initNativePatch---adId:" + adId + ", openId:" + openId + ", param:" + position + ", limit:" + refreshtime);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WdSDKProxy.$().initNativePatch(mActivity, adId, openId, position, refreshtime, new WPatchListener() {
                    @Override
                    public void onAdReady(int type) {
                        LogUtils.e(TAG, "initNativePatch---onAdReady:" + type);
                        sendCallBack(80, "onAdReady", type, "");
                    }

                    @Override
                    public void onAdShow(int type) {
                        LogUtils.e(TAG, "initNativePatch---onAdShow:" + type);
                        sendCallBack(80, "onAdShow", type, "");
                    }

                    @Override
                    public void onAdFailed(int type, String msg) {
                        LogUtils.e(TAG, "initNativePatch---onAdFailed:" + type + ", msg:" + msg);
                        sendCallBack(80, "onAdFailed", type, msg);
                    }

                    @Override
                    public void onAdClose(int type) {
                        LogUtils.e(TAG, "initNativePatch---onAdClose:" + type);
                        sendCallBack(80, "onAdClose", type, "");
                    }

                    @Override
                    public void onAdClick(int type) {
                        LogUtils.e(TAG, "initNativePatch---onAdClick:" + type);
                        sendCallBack(80, "onAdClick", type, "");
                    }
                });
            }
        });
    }

    /**
     * Attaches the payment listener once. All its events use category 200, which sendCallBack
     * encodes without a "type" field; the init success and failure events always send param 0,
     * while pay results carry the SDK-supplied type.
     */
    public void initPay() {
        LogUtils.e(TAG, "initPay");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WdSDKProxy.$().initPay(mActivity, new WPayListener() {
                    @Override
                    public void initPaySuc(String msg) {
                        LogUtils.e(TAG, "initPay---initPaySuc---payInfo:" + msg);
                        sendCallBack(200, "initPaySuc", 0, msg);
                    }

                    @Override
                    public void initPayFailed(String msg) {
                        LogUtils.e(TAG, "initPay---initPayFailed---errorMsg:" + msg);
                        sendCallBack(200, "initPayFailed", 0, msg);
                    }

                    @Override
                    public void paySuccess(int type, String msg) {
                        LogUtils.e(TAG, "initPay---paySuccess---param:" + type + ", msg:" + msg);
                        sendCallBack(200, "paySuccess", type, msg);
                    }

                    @Override
                    public void payCancel(int type, String msg) {
                        LogUtils.e(TAG, "initPay---payCancel---param:" + type + ", msg:" + msg);
                        sendCallBack(200, "payCancel", type, msg);
                    }

                    @Override
                    public void payFailed(int type, String msg) {
                        LogUtils.e(TAG, "initPay---payFailed---param:" + type + ", msg:" + msg);
                        sendCallBack(200, "payFailed", type, msg);
                    }
                });
            }
        });
    }

    /**
     * Reward video events are category 40, including onAdComplete.
     */
    public void initRewardVideo(final String adId, final String openId, final int orientation, final int autoCacheLimit) {
        LogUtils.e(TAG, "initRewardVideo---adId:" + adId + ", openId:" + openId + ", param:" + orientation + ", limit:" + autoCacheLimit);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WdSDKProxy.$().initRewardVideo(mActivity, adId, openId, orientation, autoCacheLimit, new WRewardVideoListener() {
                    @Override
                    public void onAdReady(int type) {
                        LogUtils.e(TAG, "initRewardVideo---onAdReady:" + type);
                        sendCallBack(40, "onAdReady", type, "");
                    }

                    @Override
                    public void onAdShow(int type) {
                        LogUtils.e(TAG, "initRewardVideo---onAdShow:" + type);
                        sendCallBack(40, "onAdShow", type, "");
                    }

                    @Override
                    public void onAdComplete(int type) {
                        LogUtils.e(TAG, "initRewardVideo---onAdComplete:" + type);
                        sendCallBack(40, "onAdComplete", type, "");
                    }

                    @Override
                    public void onAdFailed(int type, String msg) {
                        LogUtils.e(TAG, "initRewardVideo---onAdFailed:" + type + ", msg:" + msg);
                        sendCallBack(40, "onAdFailed", type, msg);
                    }

                    @Override
                    public void onAdClose(int type) {
                        LogUtils.e(TAG, "initRewardVideo---onAdClose:" + type);
                        sendCallBack(40, "onAdClose", type, "");
                    }

                    @Override
                    public void onAdClick(int type) {
                        LogUtils.e(TAG, "initRewardVideo---onAdClick:" + type);
                        sendCallBack(40, "onAdClick", type, "");
                    }
                });
            }
        });
    }

    /**
     * Spec ad events are category 70; the last argument is named autoCacheLimit here but comes
     * from the same fixed -1 as the other inits.
     */
    public void initSpecAd(final String adId, final String openId, final int point, final int autoCacheLimit) {
        LogUtils.e(TAG, "initSpecAd---adId:" + adId + ", openId:" + openId + ", param:" + point + ", limit:" + autoCacheLimit);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WdSDKProxy.$().initSpecAd(mActivity, adId, openId, point, autoCacheLimit, new WSpecAdListener() {
                    @Override
                    public void onAdShow(int type) {
                        LogUtils.e(TAG, "initSpecAd---onAdShow:" + type);
                        sendCallBack(70, "onAdShow", type, "");
                    }

                    @Override
                    public void onAdReady(int type) {
                        LogUtils.e(TAG, "initSpecAd---onAdReady:" + type);
                        sendCallBack(70, "onAdReady", type, "");
                    }

                    @Override
                    public void onAdFailed(int type, String msg) {
                        LogUtils.e(TAG, "initSpecAd---onAdFailed:" + type + ", msg:" + msg);
                        sendCallBack(70, "onAdFailed", type, msg);
                    }

                    @Override
                    public void onAdClose(int type) {
                        LogUtils.e(TAG, "initSpecAd---onAdClose:" + type);
                        sendCallBack(70, "onAdClose", type, "");
                    }

                    @Override
                    public void onAdClick(int type) {
                        LogUtils.e(TAG, "initSpecAd---onAdClick:" + type);
                        sendCallBack(70, "onAdClick", type, "");
                    }
                });
            }
        });
    }

    /**
     * Posts the SDK's union initialisation and reports it through the shared category 100 "onInit"
     * event.
     */
    protected void initUnion(final Activity activity) {
        LogUtils.e(TAG, "initUnion");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WdSDKProxy.$().initUnion(activity, true, new WInitListener() {
                    @Override
                    public void onInit(int type, String msg) {
                        LogUtils.e(TAG, "initUnion---onInit");
                        sendCallBack(100, "onInit", type, msg);
                    }
                });
            }
        });
    }

    /**
     * Synchronous pass-through to the SDK flag.
     */
    public boolean isDebugMode() {
        LogUtils.e(TAG, "isDebugMode");
        return WdSDKProxy.$().isDebugMode();
    }

    /**
     * Synchronous query; the bridge handler turns the result into a "true" or "false" reply.
     */
    public boolean isFullVideoHide(int point) {
        LogUtils.e(TAG, "isFullVideoHide---param:" + point);
        return WdSDKProxy.$().isFullVideoHide(point);
    }

    public boolean isInterstitialAdHide(int point) {
        LogUtils.e(TAG, "isInterstitialAdHide---param:" + point);
        return WdSDKProxy.$().isInterstitialAdHide(point);
    }

    /**
     * Keyed by both adId and point because the second interstitial family is identified by adId.
     */
    public boolean isInterstitialAdHide2(String adId, int point) {
        LogUtils.e(TAG, "isInterstitialAdHide2--param:" + point);
        return WdSDKProxy.$().isInterstitialAdHide2(adId, point);
    }

    /**
     * Synchronous login-state query, used by the "isLogin" handler.
     */
    public boolean isLogin() {
        LogUtils.e(TAG, "isLogin");
        return WdSDKProxy.$().isLogin();
    }

    /**
     * Synchronous visibility query for the first native interstitial family.
     */
    public boolean isNativeInterstitialAdHide(int point) {
        LogUtils.e(TAG, "isNativeInterstitialAdHide---param:" + point);
        return WdSDKProxy.$().isNativeInterstitialAdHide(point);
    }

    /**
     * Synchronous query for the adId-keyed native interstitial.
     */
    public boolean isNativeInterstitialAdHide2(String adId, int point) {
        LogUtils.e(TAG, "isNativeInterstitialAdHide2---adId:" + adId + ", param:" + point);
        return WdSDKProxy.$().isNativeInterstitialAdHide2(adId, point);
    }

    /**
     * Synchronous visibility query for reward video at the given point.
     */
    public boolean isRewardVideoHide(int point) {
        LogUtils.e(TAG, "isRewardVideoHide---param:" + point);
        return WdSDKProxy.$().isRewardVideoHide(point);
    }

    /**
     * Synchronous visibility query for the spec ad at the given point.
     */
    public boolean isSpecAdHide(int point) {
        LogUtils.e(TAG, "isSpecAdHide---param:" + point);
        return WdSDKProxy.$().isSpecAdHide(point);
    }

    /**
     * Posts the jump request to the main thread; the integer type is passed to the SDK unchanged.
     */
    public void jump(final int type) {
        LogUtils.e(TAG, "jump---type:" + type);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WdSDKProxy.$().jump(mActivity, type);
            }
        });
    }

    /**
     * Posts the market jump to the main thread, with mActivity as the host.
     */
    public void jump2Market() {
        LogUtils.e(TAG, "jump2Market");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WdSDKProxy.$().jump2Market(mActivity);
            }
        });
    }

    /**
     * Posts login to the main thread; the result code and message go to the game as "onLogin"
     * under category 300, encoded with a "code" key.
     */
    public void login() {
        LogUtils.e(TAG, "login");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WdSDKProxy.$().login(mActivity, new WAccountListener.LoginListener() {
                    @Override
                    public void onLogin(int code, String msg) {
                        sendCallBack(300, "onLogin", code, msg);
                    }
                });
            }
        });
    }

    /**
     * Logout results use category 3000, which sendCallBack treats like the other code-style
     * categories.
     */
    public void logout() {
        LogUtils.e(TAG, "logout");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WdSDKProxy.$().logout(mActivity, new WAccountListener.LogoutListener() {
                    @Override
                    public void onLogout(int code, String msg) {
                        sendCallBack(3000, "onLogout", code, msg);
                    }
                });
            }
        });
    }

    /**
     * The framework's handling runs first, then the SDK gets the same request code, result and
     * intent with this Activity.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        WdSDKProxy.$().onActivityResult(this, requestCode, resultCode, data);
    }

    /**
     * super is not called, so the default back behaviour of finishing the Activity does not run;
     * the back key only starts the SDK quit flow.
     */
    @Override
    public void onBackPressed() {
        onQuitGame();
    }

    /**
     * Order matters here: the runtime is created and configured before handlers are registered,
     * and handlers are registered before initialize is given the game URL, so they are already in
     * place when the loaded game runs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must be set before anything below, since registered handlers and SDK calls read
        // mActivity.
        mActivity = this;

        // 创建一个 Egret 运行时实例
        mNativeAndroid = new EgretNativeAndroid(this);
        // Without a suitable OpenGL ES version, onCreate stops here, after a toast and before any
        // handler, content view or SDK setup.
        if (!mNativeAndroid.checkGlEsVersion()) {
            ToastUtils.showLong(getApplicationContext(), "This device does not support OpenGL ES 2.0.");
            return;
        }

        // 建议在发布版时关闭 FPS 显示
        if (TextUtils.equals(AppUtils.getApplicationMetaData(getApplicationContext(), "egret_show_fps"), "true")) {
            // Only the exact meta-data string "true" enables the FPS display; any other value,
            // including a missing key, disables it.
            mNativeAndroid.config.showFPS = true;
        } else {
            mNativeAndroid.config.showFPS = false;
        }

        // 设置显示FPS时间间隔
        String fpsLogTime = AppUtils.getApplicationMetaData(getApplicationContext(), "egret_fps_log_time");
        // The meta-data value must be a decimal int string; anything else makes Integer.parseInt
        // throw NumberFormatException and onCreate fails.
        mNativeAndroid.config.fpsLogTime = Integer.parseInt(fpsLogTime);

        // 加速渲染
        if (TextUtils.equals(AppUtils.getApplicationMetaData(getApplicationContext(), "egret_disable_native_render"), "true")) {
            // As with showFPS, only "true" sets the flag.
            mNativeAndroid.config.disableNativeRender = true;
        } else {
            mNativeAndroid.config.disableNativeRender = false;
        }

        if (TextUtils.equals(AppUtils.getApplicationMetaData(getApplicationContext(), "egret_clear_cache"), "true")) {
            // Cache clearing is likewise enabled only by the exact string "true".
            mNativeAndroid.config.clearCache = true;
        } else {
            mNativeAndroid.config.clearCache = false;
        }

        String loadingTimeout = AppUtils.getApplicationMetaData(getApplicationContext(), "egret_loading_timeout");
        // Parsed as an int in the same way as fpsLogTime, so it must also be a decimal string.
        mNativeAndroid.config.loadingTimeout = Integer.parseInt(loadingTimeout);

        // The shared handlers are registered first, then the subclass hook, so a subclass can add
        // names after the shared ones.
        setExternalInterfaces();
        setChannelExternalInterfaces();

        String url = AppUtils.getApplicationMetaData(getApplicationContext(), "egret_url");
        // An empty URL only shows a toast; execution continues to setContentView and SDK setup
        // without initialising the runtime.
        if (TextUtils.isEmpty(url)) {
            ToastUtils.showLong(getApplicationContext(), "'egret_url' must be configured correctly");
        } else {
            // A failed initialize returns before setContentView, so the SDK init, update check and
            // SDK onCreate below are also skipped.
            if (!mNativeAndroid.initialize(url)) {
                ToastUtils.showLong(getApplicationContext(), "Initialize native failed.");
                return;
            }
        }

        // 将 Egret UI 添加到 Activity 中
        setContentView(mNativeAndroid.getRootFrameLayout());

        // Initialises the SDK here only if an earlier Activity did not already do so, so
        // initialisation runs once per process.
        if (!WdSDKProxy.$().hasInitActivity()) {
            LogUtils.e(TAG, "未在前面的Activity中初始化过，进行广告SDK初始化");
            initActivity(mActivity);
        }

        // Runs after the content view is set; it may skip the check if storage permissions are not
        // held.
        checkAppUpdate();

        // The SDK's own onCreate is called last, after setup and initialisation.
        WdSDKProxy.$().onCreate(mActivity);
    }

    /**
     * The SDK is torn down before the framework's onDestroy, and then the whole process is
     * terminated.
     */
    @Override
    protected void onDestroy() {
        WdSDKProxy.$().onDestroy(mActivity);
        super.onDestroy();

        // System.exit(0) ends the process, so no code after this line runs and every static state,
        // including the SDK singleton, is lost.
        System.exit(0);
    }

    /**
     * The framework handles the intent first, then the SDK receives it with this Activity.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        WdSDKProxy.$().onNewIntent(this, intent);
    }

    /**
     * The SDK is told about the background switch before the runtime is paused.
     */
    @Override
    protected void onPause() {
        super.onPause();

        // 游戏切换到后台时请调用此方法
        WdSDKProxy.$().onPause(mActivity);
        // This assumes onCreate created mNativeAndroid.
        mNativeAndroid.pause();
    }

    /**
     * Posts the SDK quit flow to the main thread; it serves both the back key and the "onQuitGame"
     * bridge call.
     */
    public void onQuitGame() {
        LogUtils.e(TAG, "onQuitGame");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WdSDKProxy.$().onQuitGame(mActivity);
            }
        });
    }

    /**
     * Unlike the other forwarders, the SDK sees the result before the framework's handling.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        WdSDKProxy.$().onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Forwarded after the framework's handling, with this Activity.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        WdSDKProxy.$().onRestart(this);
    }

    /**
     * The SDK resumes first, then the Egret runtime, which is the reverse of the order in onPause.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // 游戏回到前台时调用此方法
        WdSDKProxy.$().onResume(mActivity);
        // Resumes the runtime paused in onPause.
        mNativeAndroid.resume();

    }

    /**
     * Forwarded after the framework's handling.
     */
    @Override
    protected void onStart() {
        super.onStart();
        WdSDKProxy.$().onStart(mActivity);
    }

    /**
     * Forwarded after the framework's handling.
     */
    @Override
    protected void onStop() {
        super.onStop();
        WdSDKProxy.$().onStop(mActivity);
    }

    /**
     * Each time the window gains focus, including after dialogs close, the SDK runs a network
     * check; losing focus does nothing.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            WdSDKProxy.$().checkNetwork(this);
        }
    }

    /**
     * Posts the purchase to the main thread. The result comes back through the listener registered
     * by initPay, not from this call.
     */
    public void pay(final String goodsName, final String goodsDesc, final int price, final int point) {
        LogUtils.e(TAG, "pay");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WdSDKProxy.$().pay(mActivity, goodsName, goodsDesc, price, point);
            }
        });
    }

    /**
     * Encodes an SDK event as a JSON string and sends it to the game under the event name. Three
     * shapes exist, chosen by type: payment (200) sends param and msg, code-style categories send
     * code and msg, and every other type sends type, param and msg.
     */
    protected void sendCallBack(int type, String event, int param, String msg) {
        LogUtils.e(TAG, "sendCallBack");
        // The message is run through LWD.escapeJson before being placed between quotes in the
        // hand-built JSON string.
        msg = LWD.escapeJson(msg);
        String data;
        // Payment events omit type. For example sendCallBack(200, "paySuccess", 2, "ok") sends
        // {"param":2,"msg":"ok"} under "paySuccess".
        if (type == 200) {
            data = "{\"param\":" + param + ",\"msg\":\"" + msg + "\"}";
            mNativeAndroid.callExternalInterface(event, data);
            return;
        }

        // init, account and info callbacks report a code instead of a type
        if (type == 100 || type == 300 || type == 400 || type == 500 || type == 3000) {
            // For example a login result sendCallBack(300, "onLogin", 0, "ok") becomes
            // {"code":0,"msg":"ok"} under the name "onLogin".
            data = "{\"code\":" + param + ",\"msg\":\"" + msg + "\"}";
            mNativeAndroid.callExternalInterface(event, data);
            return;
        }

        // Ad events land here; for example sendCallBack(20, "onAdShow", 1, "") sends
        // {"type":20,"param":1,"msg":""} under "onAdShow", so the type tells the game which ad
        // category fired.
        data = "{\"type\":" + type + ",\"param\":" + param + ",\"msg\":\"" + msg + "\"}";
        mNativeAndroid.callExternalInterface(event, data);
    }

    /**
     * Posts the JSON payload to the SDK; the result returns as "onSendInfo" under category 400,
     * encoded with a "code" key.
     */
    public void sendInfo(final String jsonStr) {
        LogUtils.e(TAG, "sendInfo");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WdSDKProxy.$().sendInfo(mActivity, jsonStr, new WAccountListener.SendInfoListener() {
                    @Override
                    public void onSendInfo(int code, String msg) {
                        sendCallBack(400, "onSendInfo", code, msg);
                    }
                });
            }
        });
    }

    /**
     * Empty by default; a subclass can override it to register extra handlers, and it runs in
     * onCreate after setExternalInterfaces.
     */
    protected void setChannelExternalInterfaces() {
    }

    /**
     * Posts the banner show to the main thread at the given position.
     */
    public void showBanner(final int position) {
        LogUtils.e(TAG, "showBanner---param:" + position);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WdSDKProxy.$().showBanner(position);
            }
        });
    }

    /**
     * Posts the customer-service screen to the main thread; it has no bridge handler in the
     * registration methods.
     */
    public void showCustomerService() {
        LogUtils.e(TAG, "showCustomerService");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WdSDKProxy.$().showCustomerService(mActivity);
            }
        });
    }

    /**
     * Posts the full-screen video show for the given point.
     */
    public void showFullVideo(final int point){
        LogUtils.e(TAG, "showFullVideo---param:" + point);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WdSDKProxy.$().showFullVideo(point);
            }
        });
    }

    /**
     * Posts the show for the first interstitial family at the given point.
     */
    public void showInterstitialAd(final int point) {
        LogUtils.e(TAG, "showInterstitialAd---param:" + point);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WdSDKProxy.$().showInterstitialAd(point);
            }
        });
    }

    /**
     * Shows the adId-keyed interstitial; the adId should match the one passed to
     * initInterstitialAd2.
     */
    public void showInterstitialAd2(final String adId, final int point) {
        LogUtils.e(TAG, "showInterstitialAd2---adId:" + adId + ", param:" + point);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WdSDKProxy.$().showInterstitialAd2(adId, point);
            }
        });
    }

    /**
     * Posts the native banner show at the given position.
     */
    public void showNativeBanner(final int position) {
        LogUtils.e(TAG, "showNativeBanner---param:" + position);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WdSDKProxy.$().showNativeBanner(position);
            }
        });
    }

    /**
     * Posts the native interstitial show at the given point.
     */
    public void showNativeInterstitialAd(final int point) {
        LogUtils.e(TAG, "showNativeInterstitialAd---param:" + point);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WdSDKProxy.$().showNativeInterstitialAd(point);
            }
        });
    }

    /**
     * Shows the adId-keyed native interstitial prepared by the two-step init.
     */
    public void showNativeInterstitialAd2(final String adId, final int point) {
        LogUtils.e(TAG, "showNativeInterstitialAd2---adId:" + adId + ", param:" + point);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WdSDKProxy.$().showNativeInterstitialAd2(adId, point);
            }
        });
    }

    /**
     * Posts the native patch show at the given position.
     */
    public void showNativePatch(final int position) {
        LogUtils.e(TAG, "showNativePatch---param:" + position);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WdSDKProxy.$().showNativePatch(position);
            }
        });
    }

    /**
     * Posts the reward video show; completion is reported as an "onAdComplete" event in category
     * 40.
     */
    public void showRewardVideo(final int point) {
        LogUtils.e(TAG, "showRewardVideo---param:" + point);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WdSDKProxy.$().showRewardVideo(point);
            }
        });
    }

    /**
     * Posts the spec ad show at the given point.
     */
    public void showSpecAd(final int point) {
        LogUtils.e(TAG, "showSpecAd---param:" + point);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WdSDKProxy.$().showSpecAd(point);
            }
        });
    }

    /**
     * Posts the splash ad to the main thread with mActivity as the host.
     */
    public void showSplashAd() {
        LogUtils.e(TAG, "showSplashAd");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WdSDKProxy.$().showSplashAd(mActivity);
            }
        });
    }

    public void showToast(final String msg) {
        // Only logs which thread the call came from; the toast is posted to the main thread in
        // either case.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            LogUtils.e(TAG, "showToast---UI");
        } else {
            LogUtils.e(TAG, "showToast---非UI");
        }

        // The application context is used for the toast, so it does not depend on this Activity's
        // window.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showShort(mActivity.getApplicationContext(), msg);
            }
        });
    }

    /**
     * Synchronous; the id and label are passed to the SDK unchanged.
     */
    public void tdEvent(String eventId, String eventLabel) {
        LogUtils.e(TAG, "tdEvent");
        WdSDKProxy.$().tdEvent(eventId, eventLabel);
    }

    /**
     * Synchronous pass-through with the same two-string shape as tdEvent.
     */
    public void umengEvent(String eventId, String eventLabel) {
        LogUtils.e(TAG, "tdEvent");
        WdSDKProxy.$().umengEvent(eventId, eventLabel);
    }

    /**
     * Verification results share category 400 with sendInfo, and the game tells them apart by the
     * event name "onVerified".
     */
    public void verified() {
        LogUtils.e(TAG, "verified");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WdSDKProxy.$().verified(mActivity, new WAccountListener.VerifiedListener() {
                    @Override
                    public void onVerified(int code, String msg) {
                        sendCallBack(400, "onVerified", code, msg);
                    }
                });
            }
        });
    }

    /**
     * Static synchronous pass-through, callable without an EWD instance.
     */
    public static String getSomeData() {
        LogUtils.e(TAG, "getSomeData");
        return WdSDKProxy.$().getSomeData();
    }

    /**
     * An overload with an Activity parameter, so the system's back handling, which calls the
     * no-argument onBackPressed, does not reach it; it returns the SDK's boolean directly.
     */
    public boolean onBackPressed(Activity activity) {
        LogUtils.e(TAG, "onBackPressed");
        return WdSDKProxy.$().onBackPressed(activity);
    }
}
