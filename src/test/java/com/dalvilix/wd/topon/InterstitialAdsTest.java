/*
 * Covers the interstitial kinds the proxy builds from an init call, where the placement id prefix
 * picks the wrapper class. Plain ones report nothing until 500 ms after show, auto ones load at
 * init, and native ones answer on the next looper turn over a mask view. The "2" calls keep ads by
 * ad id and attach the listener in a later _Over call.
 */
package com.dalvilix.wd.topon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.anythink.core.api.ATSDK;
import com.dalvilix.utils.ResourceUtils;
import com.dalvilix.wd.TestSupport;
import com.dalvilix.wd.WdSDKProxy;
import com.dalvilix.wd.wrapper.AdBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

/** Interstitial, auto interstitial, native interstitial and the "2" interstitials, through WdSDKProxy.$(). */
@RunWith(RobolectricTestRunner.class)
public class InterstitialAdsTest {

    private Activity activity;
    private final TestSupport.Recorder recorder = new TestSupport.Recorder();

    @Before
    public void setUp() {
        activity = TestSupport.startSdk();
    }

    @Test
    public void interstitialLoadsAfterItsDelayAndShows() {
        WdSDKProxy.$().initInterstitialAd(activity, "i5bea7cc9a4497", "interstitial_1", 1, -1, recorder);
        // A plain placement id yields a TopOnInterstitialAd under param 1.
        assertTrue(WdSDKProxy.$().mInterstitialWrappers.get(1) instanceof TopOnInterstitialAd);
        WdSDKProxy.$().showInterstitialAd(1);

        TestSupport.idle(0);
        // The answer waits out a delay, so an idle of 0 ms still reports nothing.
        assertTrue(recorder.events.isEmpty());
        TestSupport.idle(500);
        // Within 500 ms the ad is ready, shown and closed.
        assertEquals(Arrays.asList("onAdReady:1", "onAdShow:1", "onAdClose:1"), recorder.events);
    }

    @Test
    public void interstitialLoadFailureReportsTheSdkError() {
        WdSDKProxy.$().initInterstitialAd(activity, "i5bea7cc9a4497", "interstitial_1", 1, -1, recorder);
        // A null app id and key clear the stub SDK's started flag, so the next load gets error
        // 2002, reported with its message appended.
        ATSDK.init(activity, null, null);
        WdSDKProxy.$().showInterstitialAd(1);
        TestSupport.idle(500);

        assertEquals(1, recorder.events.size());
        assertTrue(recorder.events.get(0).startsWith("onAdFailed:1:errorCode:2002,errorMsg:"));
    }

    @Test
    public void autoInterstitialIsReadyAfterInitAndShowsAfterItsDelay() {
        WdSDKProxy.$().initInterstitialAd(activity, "auto_a5bea7cc9a4497", "interstitial_1", 2, -1, recorder);
        // The auto_ prefix yields an AutoInterstitial, which loads at init.
        assertTrue(WdSDKProxy.$().mInterstitialWrappers.get(2) instanceof AutoInterstitial);
        TestSupport.idle(0);
        assertEquals(Collections.singletonList("onAdReady:2"), recorder.events);

        WdSDKProxy.$().showInterstitialAd(2);
        TestSupport.idle(500);
        assertEquals(Arrays.asList("onAdReady:2", "onAdShow:2", "onAdClose:2"), recorder.events);
    }

    @Test
    public void nativeInterstitialShowsOverAMaskAndClosesByItsButtonOrTheGame() {
        WdSDKProxy.$().initNativeInterstitialAd(activity, "NativeStyle1_n5bea7cc9a4497", "native_interstitial_1", 1, -1, recorder);
        NativeBannerInterstitial ad = (NativeBannerInterstitial) WdSDKProxy.$().mNativeInterstitialWrappers.get(1);
        // The mask stays hidden until a show.
        assertEquals(View.GONE, ad.maskView.getVisibility());

        WdSDKProxy.$().showNativeInterstitialAd(1);
        TestSupport.idle(0);
        assertEquals(View.VISIBLE, ad.maskView.getVisibility());
        // While shown, the ad view is the container's first child.
        assertSame(ad.adView, ad.container.getChildAt(0));
        TextView title = ad.container.findViewById(ResourceUtils.getViewId(activity, "native_ad_title"));
        assertEquals("Ad n5bea7cc9a4497", title.getText().toString());

        ad.container.findViewById(ResourceUtils.getViewId(activity, "native_ad_close")).performClick();
        // The ad's close button hides the mask, empties the container and reports onAdClose.
        assertEquals(View.GONE, ad.maskView.getVisibility());
        assertEquals(0, ad.container.getChildCount());

        // A closed native interstitial can be shown again, and this time the game closes it.
        WdSDKProxy.$().showNativeInterstitialAd(1);
        TestSupport.idle(0);
        assertEquals(View.VISIBLE, ad.maskView.getVisibility());
        WdSDKProxy.$().closeNativeInterstitialAd(1);
        assertEquals(View.GONE, ad.maskView.getVisibility());
        assertEquals(0, ad.container.getChildCount());
        // Neither show of the native interstitial reports onAdShow, only ready and close.
        assertEquals(Arrays.asList("onAdReady:1", "onAdClose:1", "onAdReady:1", "onAdClose:1"), recorder.events);
    }

    @Test
    public void theTwoSetsAreKeptByAdIdAndGetTheirListenerLater() {
        WdSDKProxy.$().initInterstitialAd2(activity, "i5bea7cc9a4498", "interstitial_1", 3, -1);
        WdSDKProxy.$().initNativeInterstitialAd2(activity, "NativeStyle1_n5bea7cc9a4498", "native_interstitial_1", 4, -1);
        // The 2 inits take no listener; the _Over calls attach one by ad id before any show.
        WdSDKProxy.$().initInterstitialAd2_Over("i5bea7cc9a4498", recorder);
        WdSDKProxy.$().initNativeInterstitialAd2_Over("NativeStyle1_n5bea7cc9a4498", recorder);
        assertFalse(WdSDKProxy.$().isInterstitialAdHide2("i5bea7cc9a4498", 3));
        // An ad id that was never initialised counts as hidden.
        assertTrue(WdSDKProxy.$().isInterstitialAdHide2("i0", 3));

        WdSDKProxy.$().showInterstitialAd2("i5bea7cc9a4498", 3);
        WdSDKProxy.$().showNativeInterstitialAd2("NativeStyle1_n5bea7cc9a4498", 4);
        TestSupport.idle(500);
        // The native ad is shown second yet answers first as onAdReady:4, because the interstitial
        // waits out its delay.
        assertEquals(Arrays.asList("onAdReady:4", "onAdReady:3", "onAdShow:3", "onAdClose:3"), recorder.events);
    }

    @Test
    public void hideAnswersAndShowsOfUnknownParams() {
        // Before any init, both ads count as hidden, and show or close of the unknown param
        // neither throws nor reports.
        assertTrue(WdSDKProxy.$().isInterstitialAdHide(1));
        assertTrue(WdSDKProxy.$().isNativeInterstitialAdHide(1));
        WdSDKProxy.$().showInterstitialAd(1);
        WdSDKProxy.$().closeNativeInterstitialAd(1);

        WdSDKProxy.$().initInterstitialAd(activity, "i5bea7cc9a4497", "interstitial_1", 1, -1, recorder);
        WdSDKProxy.$().initNativeInterstitialAd(activity, "NativeStyle1_n5bea7cc9a4497", "no_such_open_id", 1, -1, recorder);
        assertFalse(WdSDKProxy.$().isInterstitialAdHide(1));
        // A native interstitial whose open id has no data stays hidden.
        assertTrue(WdSDKProxy.$().isNativeInterstitialAdHide(1));

        WdSDKProxy.$().mInterstitialWrappers.get(1).mAdBean = new AdBean(0, 0, -1, true, 1, 0);
        // A true fourth AdBean argument hides an initialised interstitial.
        assertTrue(WdSDKProxy.$().isInterstitialAdHide(1));
        // None of these calls reported a callback.
        assertTrue(recorder.events.isEmpty());
    }
}
