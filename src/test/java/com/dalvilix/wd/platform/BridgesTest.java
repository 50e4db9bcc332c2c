/*
 * Robolectric tests that drive both engine bridges end to end. setUp resets the SDK, grants its
 * permissions and clears the static Laya script log and Activity. It then builds an EWD Activity,
 * whose creation starts the SDK. Egret calls go in through callFromJs and come out as recorded
 * event and message pairs. Laya answers come out as script strings in ConchJNI.scripts.
 * Main-looper work is run with TestSupport.idle before any posted answer is checked.
 */
package com.dalvilix.wd.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.FrameLayout;

import com.dalvilix.wd.TestSupport;
import com.dalvilix.wd.WdSDKProxy;
import com.dalvilix.wd.topon.BannerManager;
import com.dalvilix.wd.wrapper.AdBean;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import layaair.game.browser.ConchJNI;

/** The Egret (EWD) and Laya (LWD) bridges as each engine runs them; EWD is never destroyed (System.exit). */
@RunWith(RobolectricTestRunner.class)
public class BridgesTest {

    /**
     * Drives the EWD Activity lifecycle for the pause and resume checks.
     */
    private ActivityController<EWD> controller;
    /**
     * The Egret engine object of that Activity, which records what the bridge sends to JS.
     */
    private EgretNativeAndroid egret;

    @Before
    public void setUp() {
        TestSupport.resetSdk();
        TestSupport.grantSdkPermissions();
        // Laya state is static, so it is cleared by hand before each test.
        ConchJNI.scripts.clear();
        LWD.mActivity = null;
        // Building EWD starts the SDK, which is why onInit is the first thing JS receives.
        controller = Robolectric.buildActivity(EWD.class).setup();
        egret = controller.get().mNativeAndroid;
    }

    /** What JS received since the last look, as "event message". */
    private List<String> jsReceived() {
        List<String> received = new ArrayList<>();
        for (String[] call : egret.sentToJs) {
            received.add(call[0] + " " + call[1]);
        }
        // Cleared after reading, so each call returns only what arrived since the previous one.
        egret.sentToJs.clear();
        return received;
    }

    @Test
    public void egretStartsTheSdkAndAnswersItsInterfacesInJson() {
        // The engine points at the local game page and logs fps every 30.
        assertEquals("http://localhost/game/index.html", egret.getUrl());
        assertEquals(30, egret.config.fpsLogTime);
        assertTrue(jsReceived().get(0).startsWith("onInit {\"code\":101,\"msg\":"));

        // Arguments are dash-separated triples, and the trailing 1 is the param that comes back in
        // every answer.
        egret.callFromJs("initBanner", "b5bea7cc9a4497-banner_1-1");
        egret.callFromJs("showBanner", "1");
        // Runs main-looper work posted by showBanner before the answers are read.
        TestSupport.idle(0);
        egret.callFromJs("isInterstitialAdHide", "1");
        egret.callFromJs("initNativePatch", "NativePatch1_p5bea7cc9a4497-native_patch_1-1");
        egret.callFromJs("showNativePatch", "1");
        TestSupport.idle(0);

        List<String> received = jsReceived();
        // Answers keep call order: banner ready and show, the interstitial hide query, then the
        // patch ready.
        assertEquals("onAdReady {\"type\":20,\"param\":1,\"msg\":\"\"}", received.get(0));
        assertEquals("onAdShow {\"type\":20,\"param\":1,\"msg\":\"\"}", received.get(1));
        assertEquals("hideInterstitialAdBtn true", received.get(2));
        assertEquals("onAdReady {\"type\":80,\"param\":1,\"msg\":\"\"}", received.get(3));
    }

    @Test
    public void egretIgnoresAMalformedArgumentAndPausesWithTheGame() {
        jsReceived();
        // Missing its third part, so no wrapper is created and nothing is answered.
        egret.callFromJs("initBanner", "b5bea7cc9a4497-banner_1");
        // A non-numeric param is ignored the same way.
        egret.callFromJs("showInterstitialAd2", "x");
        assertTrue(WdSDKProxy.$().mBannerWrappers.isEmpty());
        assertTrue(jsReceived().isEmpty());

        // Pausing the Activity pauses the engine, and resuming resumes it.
        controller.pause();
        assertTrue(egret.isPaused());
        controller.resume();
        assertFalse(egret.isPaused());
    }

    @Test
    public void layaCallAnswersThroughRunJs() {
        // With LWD.mActivity null, onCreate sends no script.
        LWD.onCreate();
        assertTrue(ConchJNI.scripts.isEmpty());

        LWD.mActivity = Robolectric.buildActivity(Activity.class).setup().get();
        // Marks the SDK not started again, since setUp's EWD already started it.
        WdSDKProxy.$().mHasInitActivity = false;
        LWD.onCreate();
        assertTrue(ConchJNI.scripts.get(0).startsWith("onInit('{\"code\":101,\"msg\":\""));

        // The same values as an Egret triple, passed as separate strings, plus a trailing -1.
        LWD.initRewardVideo("r5bea7cc9a4497", "reward_video_1", "1", "-1");
        LWD.showRewardVideo("1");
        // 500 ms of looper time lets the reload that showAd posts, and the callbacks after it,
        // run.
        TestSupport.idle(500);
        // onAdComplete is the fourth script, and five are sent in all.
        assertEquals("onAdComplete('{\"type\":40,\"param\":1,\"msg\":\"\"}')", ConchJNI.scripts.get(3));
        assertEquals(5, ConchJNI.scripts.size());

        // showLimit 1 with interval, blank time and delay 0, free off and rate 1: the first show
        // already stored 1 under today's key, so 1 >= 1 fails the limit check.
        WdSDKProxy.$().mRewardVideoWrappers.get(1).mAdBean = new AdBean(0, 0, 1, false, 1, 0);
        LWD.showRewardVideo("1");
        // The message's single quotes are escaped inside the single-quoted JS argument.
        assertEquals("onAdFailed('{\"type\":40,\"param\":1,\"msg\":\"9999993,展示次数已达上限，\\'激励视频\\'展示失败\"}')",
                ConchJNI.scripts.get(5));
    }

    @Test
    public void layaDestroyRemovesTheBannerOnScreen() {
        LWD.mActivity = Robolectric.buildActivity(Activity.class).setup().get();
        LWD.initBanner("b5bea7cc9a4497", "banner_1", "1", "-1");
        LWD.showBanner("1");
        TestSupport.idle(0);
        // The banner's container holds the ad view that showBanner added.
        FrameLayout container = ((BannerManager) WdSDKProxy.$().mBannerWrappers.get(1)).container;
        assertEquals(1, container.getChildCount());

        // onDestroy removes that view again.
        LWD.onDestroy();
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void whatTopOnDoesNotOfferAnswersWithAFailure() {
        jsReceived();
        // Each unsupported call answers at once, with one answer per call, in call order.
        egret.callFromJs("initPay", "");
        egret.callFromJs("pay", "coins-100 coins-6-2");
        egret.callFromJs("login", "");
        egret.callFromJs("logout", "");
        egret.callFromJs("verified", "");
        egret.callFromJs("sendInfo", "{}");
        egret.callFromJs("isLogin", "");
        egret.callFromJs("initFullVideo", "f1-full_1-1");
        egret.callFromJs("isFullVideoHide", "1");
        egret.callFromJs("initSpecAd", "s1-spec_1-1");
        egret.callFromJs("isSpecAdHide", "1");

        List<String> received = jsReceived();
        // Account calls fail with code -1, pay and ad calls carry a param, and each hide query
        // answers true.
        assertEquals("initPayFailed {\"param\":0,\"msg\":\"Topon平台不支持支付\"}", received.get(0));
        assertEquals("payFailed {\"param\":2,\"msg\":\"Topon平台不支持支付\"}", received.get(1));
        assertEquals("onLogin {\"code\":-1,\"msg\":\"Topon平台不支持登录\"}", received.get(2));
        assertEquals("onLogout {\"code\":-1,\"msg\":\"Topon平台不支持登出\"}", received.get(3));
        assertEquals("onVerified {\"code\":-1,\"msg\":\"Topon平台不支持实名认证\"}", received.get(4));
        assertEquals("onSendInfo {\"code\":-1,\"msg\":\"Topon平台不支持上报信息\"}", received.get(5));
        assertEquals("isLogin false", received.get(6));
        assertEquals("onAdFailed {\"type\":50,\"param\":1,\"msg\":\"Topon平台不支持'全屏视频'\"}", received.get(7));
        assertEquals("hideFullVideoAdBtn true", received.get(8));
        assertEquals("onAdFailed {\"type\":70,\"param\":1,\"msg\":\"Topon平台不支持'特殊广告'\"}", received.get(9));
        assertEquals("hideSpecAdBtn true", received.get(10));
    }

    @Test
    public void channelToastMarketAndNetworkCheck() {
        jsReceived();
        // getChannel answers with the channel name topon.
        egret.callFromJs("getChannel", "");
        assertEquals("channel topon", jsReceived().get(0));

        egret.callFromJs("showToast", "hello");
        assertEquals("hello", ShadowToast.getTextOfLatestToast());

        // jump2Market starts an Intent for a fixed store package with this app's market details
        // URI.
        egret.callFromJs("jump2Market", "");
        Intent market = shadowOf(TestSupport.app()).getNextStartedActivity();
        assertEquals("com.oppo.market", market.getPackage());
        assertEquals("market://details?id=com.dalvilix.wd.topon", market.getDataString());

        ConnectivityManager cm = (ConnectivityManager) TestSupport.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, checkNetwork shows the not-connected toast.
        shadowOf(cm).setActiveNetworkInfo(null);
        WdSDKProxy.$().checkNetwork(controller.get());
        assertEquals("网络未连接，请检查网络设置", ShadowToast.getTextOfLatestToast());
    }
}
