/*
 * Covers reward video and its auto_ variant, checking callback order and the daily show counter
 * kept in the wd_share preferences. Plain ones count the show at once and answer 500 ms later.
 * Auto ones load at init, so a show before that load fails with a not-ready code.
 */
package com.dalvilix.wd.topon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.anythink.core.api.ATSDK;
import com.dalvilix.utils.SharedPrefsUtils;
import com.dalvilix.wd.TestSupport;
import com.dalvilix.wd.WdSDKProxy;
import com.dalvilix.wd.util.WdUtils;
import com.dalvilix.wd.wrapper.AdBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** Reward video and auto reward video, through WdSDKProxy.$(). */
@RunWith(RobolectricTestRunner.class)
public class RewardAdsTest {

    private Activity activity;
    private final TestSupport.Recorder recorder = new TestSupport.Recorder();

    @Before
    public void setUp() {
        activity = TestSupport.startSdk();
    }

    /**
     * The key ends with the param, not the open id: autoRewardVideoStopsAtItsDailyLimit uses open
     * id reward_video_1 yet finds its count under _reward_video_2.
     */
    private int shownToday(int param) {
        return (int) SharedPrefsUtils.get(activity, "wd_share", WdUtils.getCurrentDay() + "_reward_video_" + param, 0);
    }

    @Test
    public void rewardVideoCountsTheShowLoadsAfterItsDelayAndRewards() {
        assertTrue(WdSDKProxy.$().isRewardVideoHide(1));
        WdSDKProxy.$().initRewardVideo(activity, "r5bea7cc9a4497", "reward_video_1", 1, -1, recorder);
        assertTrue(WdSDKProxy.$().mRewardVideoWrappers.get(1) instanceof RewardVideoManager);
        assertFalse(WdSDKProxy.$().isRewardVideoHide(1));

        WdSDKProxy.$().showRewardVideo(1);
        // The show is counted at once, before any load answer has run.
        assertEquals(1, shownToday(1));
        TestSupport.idle(0);
        assertTrue(recorder.events.isEmpty());
        TestSupport.idle(500);
        // onAdComplete comes between show and close.
        assertEquals(Arrays.asList("onAdReady:1", "onAdShow:1", "onAdComplete:1", "onAdClose:1"), recorder.events);
    }

    @Test
    public void rewardVideoLoadFailureReportsTheSdkError() {
        WdSDKProxy.$().initRewardVideo(activity, "r5bea7cc9a4497", "reward_video_1", 1, -1, recorder);
        // A null app id and key leave the stub SDK unstarted, which gives error 2002.
        ATSDK.init(activity, null, null);
        WdSDKProxy.$().showRewardVideo(1);
        TestSupport.idle(500);

        assertEquals(1, recorder.events.size());
        assertTrue(recorder.events.get(0).startsWith("onAdFailed:1:errorCode:2002,errorMsg:"));
    }

    @Test
    public void autoRewardVideoIsReadyAfterInitAndPlaysOnShow() {
        WdSDKProxy.$().initRewardVideo(activity, "auto_r5bea7cc9a4497", "reward_video_1", 2, -1, recorder);
        assertTrue(WdSDKProxy.$().mRewardVideoWrappers.get(2) instanceof AutoRewardManager);
        // Lets the auto load answer with onAdReady:2 before the show.
        TestSupport.idle(0);
        WdSDKProxy.$().showRewardVideo(2);
        TestSupport.idle(500);

        assertEquals(Arrays.asList("onAdReady:2", "onAdShow:2", "onAdComplete:2", "onAdClose:2"), recorder.events);
    }

    @Test
    public void autoRewardVideoStopsAtItsDailyLimit() {
        WdSDKProxy.$().initRewardVideo(activity, "auto_r5bea7cc9a4497", "reward_video_1", 2, -1, recorder);
        WdSDKProxy.$().mRewardVideoWrappers.get(2).mAdBean = new AdBean(0, 0, 2, false, 1, 0);
        TestSupport.idle(0);

        WdSDKProxy.$().showRewardVideo(2);
        WdSDKProxy.$().showRewardVideo(2);
        WdSDKProxy.$().showRewardVideo(2);

        assertEquals(2, shownToday(2));
        // onAdReady:2 is event 0, and the first two shows stay queued with no event. So the third
        // call's refusal with code 9999993 is event 1, and the count stops at 2.
        assertTrue(recorder.events.get(1).startsWith("onAdFailed:2:9999993,展示次数已达上限"));
    }

    @Test
    public void autoRewardVideoNotYetLoadedSaysItIsNotReady() {
        WdSDKProxy.$().initRewardVideo(activity, "auto_r5bea7cc9a4499", "reward_video_1", 3, -1, recorder);
        // No idle runs between init and show, so the auto load has not answered yet.
        WdSDKProxy.$().showRewardVideo(3);

        assertEquals("onAdFailed:3:9999992,激励视频未准备好，请稍后重新展示", recorder.events.get(0));
        // A refused show is not counted.
        assertEquals(0, shownToday(3));
    }
}
