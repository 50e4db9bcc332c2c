package com.dalvilix.wd;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.os.Looper;

import com.anythink.core.api.ATSDK;
import com.dalvilix.wd.listener.WBannerListener;
import com.dalvilix.wd.listener.WInterstitial2Listener;
import com.dalvilix.wd.listener.WInterstitialListener;
import com.dalvilix.wd.listener.WPatchListener;
import com.dalvilix.wd.listener.WRewardVideoListener;
import com.dalvilix.wd.topon.WdSDKWrapper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Shared test helpers: manifest meta-data, the main looper, a recording ad listener, a clean SDK singleton. */
public class TestSupport {

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Changes one meta-data value of the installed package; null removes it. */
    public static void setMetaData(String name, String value) {
        // Edits the installed package's meta-data in place, so the SDK's next read sees it.
        ApplicationInfo info = shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).applicationInfo;
        if (value == null) {
            info.metaData.remove(name);
        } else {
            info.metaData.putString(name, value);
        }
    }

    public static void idle(long millis) {
        // Runs main-looper tasks due within millis, including delayed ad loads.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The SDK singleton outlives a test: start each test from a fresh, not started SDK. */
    public static void resetSdk() {
        // Clears the started flag, the listeners and every wrapper map so no test sees another's
        // ads.
        BaseWdSDKWrapper sdk = WdSDKProxy.$();
        sdk.mHasInitActivity = false;
        sdk.mInitListener = null;
        sdk.mPayListener = null;
        sdk.mBannerWrappers.clear();
        sdk.mNativeBannerWrappers.clear();
        sdk.mNativePatchWrappers.clear();
        sdk.mInterstitialWrappers.clear();
        sdk.mInterstitial2Wrappers.clear();
        sdk.mNativeInterstitialWrappers.clear();
        sdk.mNativeInterstitial2Wrappers.clear();
        sdk.mRewardVideoWrappers.clear();
        // Starts the TopOn SDK again with null arguments.
        ATSDK.init(app(), null, null);
    }

    /** A fresh SDK started by a plain game Activity, as the bridges start it; returns that Activity. */
    public static Activity startSdk() {
        resetSdk();
        // Permissions are granted before init, so no request waits for an answer.
        grantSdkPermissions();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WdSDKProxy.$().initActivity(activity, true, (code, msg) -> { });
        return activity;
    }

    /** Grants the permissions the SDK asks for, so that its start-up runs at once. */
    public static void grantSdkPermissions() {
        // The same list the SDK asks for, so start-up never stops to ask.
        shadowOf(app()).grantPermissions(WdSDKWrapper.getInstance().getPermissionsArrays());
    }

    /** Records every callback as "event:param" or "onAdFailed:param:msg". */
    public static class Recorder implements WBannerListener, WInterstitialListener, WInterstitial2Listener,
            WPatchListener, WRewardVideoListener {
        public final List<String> events = new ArrayList<>();

        @Override
        public void onAdReady(int param) {
            events.add("onAdReady:" + param);
        }

        @Override
        public void onAdShow(int param) {
            events.add("onAdShow:" + param);
        }

        @Override
        public void onAdClick(int param) {
            events.add("onAdClick:" + param);
        }

        @Override
        public void onAdClose(int param) {
            events.add("onAdClose:" + param);
        }

        @Override
        public void onAdFailed(int param, String msg) {
            events.add("onAdFailed:" + param + ":" + msg);
        }

        @Override
        public void onAdComplete(int param) {
            events.add("onAdComplete:" + param);
        }
    }
}
