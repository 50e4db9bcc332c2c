/*
 * Drives banner, native banner and native patch ads end to end, with the stub SDK posting each
 * load answer to the main looper, so no event appears until TestSupport.idle runs queued work.
 * Each test initialises an ad under an integer param and pulls its manager from the proxy's
 * wrapper maps. It sets fields such as mAdBean by hand to reach one rule at a time, then checks
 * the Recorder's events, the views and the daily counters.
 */
package com.dalvilix.wd.topon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dalvilix.utils.DensityUtils;
import com.dalvilix.utils.ResourceUtils;
import com.dalvilix.utils.SharedPrefsUtils;
import com.dalvilix.wd.TestSupport;
import com.dalvilix.wd.WdSDKProxy;
import com.dalvilix.wd.util.WdUtils;
import com.dalvilix.wd.wrapper.AdBean;
import com.dalvilix.wd.wrapper.PositionBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** Banner, native banner and native patch ads placed on the game screen, through WdSDKProxy.$(). */
@RunWith(RobolectricTestRunner.class)
public class BannerAdsTest {

    private Activity activity;
    /**
     * JUnit makes a new instance for each test, so each starts with an empty list; entries read
     * like onAdShow:1, with the param last.
     */
    private final TestSupport.Recorder recorder = new TestSupport.Recorder();

    @Before
    public void setUp() {
        activity = TestSupport.startSdk();
    }

    private View findOnScreen(String id) {
        // Searches the whole decor view, so it gives null once an ad is removed, which the close
        // checks rely on.
        return activity.getWindow().getDecorView().findViewById(ResourceUtils.getViewId(activity, id));
    }

    private BannerManager initBanner(int param, String openId) {
        WdSDKProxy.$().initBanner(activity, "b5bea7cc9a4497", openId, param, -1, recorder);
        return (BannerManager) WdSDKProxy.$().mBannerWrappers.get(param);
    }

    @Test
    public void bannerShowsInItsContainerReportsAClickAndCloses() {
        BannerManager banner = initBanner(1, "banner_1");
        assertSame(activity.getWindow().getDecorView(), banner.container.getParent());
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, ((FrameLayout.LayoutParams) banner.container.getLayoutParams()).gravity);

        WdSDKProxy.$().showBanner(1);
        // Runs the stub's posted load answer; without it the event list stays empty.
        TestSupport.idle(0);
        assertEquals(Arrays.asList("onAdReady:1", "onAdShow:1"), recorder.events);
        View ad = banner.bannerView.getChildAt(0);
        // The stub sizes its ad from the key_width and key_height extras, else WRAP_CONTENT, so
        // this checks that the manager passes 320 by 50 dp.
        assertEquals(DensityUtils.dp2px(activity, 320), ad.getLayoutParams().width);
        assertEquals(DensityUtils.dp2px(activity, 50), ad.getLayoutParams().height);

        ad.performClick();
        assertEquals("onAdClick:1", recorder.events.get(2));

        WdSDKProxy.$().closeBanner(1);
        assertEquals(0, banner.container.getChildCount());
    }

    @Test
    public void positionIsReadFromMetaDataOrDefaultsToBottomCentre() {
        // The value splits on '*': 48 is Gravity.TOP, the second field gives a 10 dp top margin
        // and the fourth a 5 dp left margin.
        TestSupport.setMetaData("banner_position_2", "48*10*0*5*0");
        PositionBean position = initBanner(2, "banner_1").mPositionBean;
        assertEquals(Gravity.TOP, position.getGravity());
        assertEquals(DensityUtils.dp2px(activity, 10), position.getTopMargin());
        assertEquals(DensityUtils.dp2px(activity, 5), position.getLeftMargin());

        // With only two fields the whole value is dropped, not just the top margin.
        TestSupport.setMetaData("banner_position_3", "48*10");
        position = initBanner(3, "banner_1").mPositionBean;
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, position.getGravity());
        assertEquals(0, position.getTopMargin());
    }

    @Test
    public void showRulesRefuseWithTheirReason() {
        BannerManager banner = initBanner(1, "no_such_open_id");
        // Each refused show adds exactly one event carrying its reason, so the indices below climb
        // by one.
        WdSDKProxy.$().showBanner(1);
        assertTrue(recorder.events.get(0).contains("'openId'数据还未请求到"));

        banner.mAdBean = new AdBean(0, 60, -1, false, 1, 0);
        WdSDKProxy.$().showBanner(1);
        assertTrue(recorder.events.get(1).contains("空白时间内不允许展示广告"));

        banner.mAdBean = new AdBean(0, 0, -1, true, 1, 0);
        WdSDKProxy.$().showBanner(1);
        assertTrue(recorder.events.get(2).contains("请检查广告是否打开"));

        // canShow is forced so that this call reaches the rule where a fifth AdBean argument of 0
        // refuses.
        banner.canShow = true;
        banner.mAdBean = new AdBean(0, 0, -1, false, 0, 0);
        WdSDKProxy.$().showBanner(1);
        assertTrue(recorder.events.get(3).contains("本次不展示'banner'"));

        banner.mAdBean = new AdBean(60, 0, -1, false, 1, 0);
        // lastShowTime 0 lets the first call pass. No idle runs, so its load answer stays queued,
        // and only the second call's 60 s refusal lands at index 4.
        banner.lastShowTime = 0;
        WdSDKProxy.$().showBanner(1);
        WdSDKProxy.$().showBanner(1);
        assertTrue(recorder.events.get(4).contains("间隔时间不够60秒"));
    }

    @Test
    public void dailyLimitCountsShowsAndMinusOneIsUnlimited() {
        BannerManager banner = initBanner(1, "banner_1");
        // The daily counter is keyed by the current day and the open id, not the param.
        String key = WdUtils.getCurrentDay() + "_banner_1";
        banner.mAdBean = new AdBean(0, 0, 2, false, 1, 0);
        WdSDKProxy.$().showBanner(1);
        WdSDKProxy.$().showBanner(1);
        WdSDKProxy.$().showBanner(1);
        // Only the two shows under the limit of 2 count. The third call's refusal is the sole
        // event, since nothing idled.
        assertEquals(2, SharedPrefsUtils.get(activity, "wd_share", key, 0));
        assertTrue(recorder.events.get(0).contains("Banner广告展示次数超过上限"));

        banner.mAdBean = new AdBean(0, 0, -1, false, 1, 0);
        WdSDKProxy.$().showBanner(1);
        // -1 lifts the limit, and the counter keeps climbing past 2.
        assertEquals(3, SharedPrefsUtils.get(activity, "wd_share", key, 0));
        assertEquals(1, recorder.events.size());
    }

    @Test
    public void nativeBannerIsRenderedClosedByItsButtonAndRefreshedUntilClosed() {
        WdSDKProxy.$().initNativeBanner(activity, "NativeBanner1_n5bea7cc9a4497", "native_banner_1", 1, -1, recorder);
        WdSDKProxy.$().showNativeBanner(1);
        TestSupport.idle(0);
        assertEquals("Ad n5bea7cc9a4497", ((TextView) findOnScreen("native_ad_title")).getText().toString());
        // A native banner reports onAdReady but no onAdShow.
        assertEquals(Arrays.asList("onAdReady:1"), recorder.events);

        ((View) findOnScreen("native_ad_title").getParent()).performClick();
        findOnScreen("native_ad_close").performClick();
        assertNull(findOnScreen("native_ad_title"));
        assertEquals(Arrays.asList("onAdReady:1", "onAdClick:1", "onAdClose:1"), recorder.events);

        // reloaded every native_banner_refresh_interval_1 (10 s)
        TestSupport.idle(10_000);
        // A close by the ad's own button leaves the refresh running, so the ad returns.
        assertNotNull(findOnScreen("native_ad_title"));
        assertEquals("onAdReady:1", recorder.events.get(3));

        WdSDKProxy.$().closeNativeBanner(1);
        // A close by the game stops the refresh: 30 s later no event has been added.
        assertNull(findOnScreen("native_ad_title"));
        int events = recorder.events.size();
        TestSupport.idle(30_000);
        assertEquals(events, recorder.events.size());
    }

    @Test
    public void nativePatchIsRenderedAndClosedByTheGame() {
        WdSDKProxy.$().initNativePatch(activity, "NativePatch1_p5bea7cc9a4497", "native_patch_1", 1, -1, recorder);
        NativePatchManager patch = (NativePatchManager) WdSDKProxy.$().mNativePatchWrappers.get(1);
        assertEquals(Gravity.CENTER, ((FrameLayout.LayoutParams) patch.container.getLayoutParams()).gravity);

        WdSDKProxy.$().showNativePatch(1);
        TestSupport.idle(0);
        ViewGroup adView = patch.adView;
        assertSame(patch.container, adView.getParent());
        // The title is 'Ad ' plus the part of the placement id after its underscore.
        assertEquals("Ad p5bea7cc9a4497", ((TextView) findOnScreen("native_ad_title")).getText().toString());
        assertEquals(DensityUtils.dp2px(activity, 100), adView.getLayoutParams().height);

        WdSDKProxy.$().closeNativePatch(1);
        assertEquals(0, patch.container.getChildCount());
        // A patch reports no onAdShow, and it is not reloaded afterwards.
        assertEquals(Arrays.asList("onAdReady:1", "onAdClose:1"), recorder.events);
        TestSupport.idle(30_000);
        assertEquals(2, recorder.events.size());
    }
}
