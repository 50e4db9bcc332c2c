/*
 * Walks the launch flow through SplashAdActivity: privacy dialog, SDK start-up after the
 * permission answer, splash ad, then EWD as the game's Activity. Consent lives in the
 * topon_wd_pref_file preferences. Once consent is saved, or when the game itself opens the splash,
 * the dialog is skipped. Missing ids or PASS_SPLASH send the player straight to the game.
 */
package com.dalvilix.wd.topon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.anythink.splashad.api.ATSplashAd;
import com.dalvilix.utils.ResourceUtils;
import com.dalvilix.utils.SharedPrefsUtils;
import com.dalvilix.wd.TestSupport;
import com.dalvilix.wd.WdSDKProxy;
import com.dalvilix.wd.platform.EWD;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

/** The launch flow: privacy consent, SDK start-up, splash ad, then the game's main Activity. */
@RunWith(RobolectricTestRunner.class)
public class SplashAdActivityTest {

    @Before
    public void setUp() {
        // Resets rather than starts the SDK, since the start-up is what these tests exercise.
        TestSupport.resetSdk();
    }

    private static void click(PrivacyDialog dialog, String id) {
        dialog.findViewById(ResourceUtils.getViewId(TestSupport.app(), id)).performClick();
    }

    private static SplashAdActivity launch() {
        return Robolectric.buildActivity(SplashAdActivity.class).setup().get();
    }

    private static void saveConsent() {
        // Writes the same flag the agree button saves, so a launch skips the dialog.
        SharedPrefsUtils.put(TestSupport.app(), "topon_wd_pref_file", "topon_privacy_show", true);
    }

    private static void assertOpenedTheGame(SplashAdActivity splash) {
        // Robolectric's next started activity is the Intent the splash started for the game.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(EWD.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void firstLaunchAgreesThenShowsTheSplashAdThenOpensTheGame() {
        SplashAdActivity splash = launch();
        PrivacyDialog dialog = splash.privacyDialog;
        assertTrue(dialog.isShowing());
        assertTrue(dialog.tipsText.getText().toString().startsWith("欢迎来到《WD TopOn》。"));

        click(dialog, "privacy_text");
        // The privacy text swaps the tip layout for the full policy; close_image swaps back.
        assertEquals(View.VISIBLE, dialog.detailLayout.getVisibility());
        assertEquals(View.GONE, dialog.tipLayout.getVisibility());
        assertTrue(dialog.privacyContentText.getText().toString().startsWith("隐私政策"));
        click(dialog, "close_image");
        assertEquals(View.VISIBLE, dialog.tipLayout.getVisibility());

        click(dialog, "agree_button");
        assertFalse(dialog.isShowing());
        // Agreeing closes the dialog and saves consent as true.
        assertEquals(true, SharedPrefsUtils.get(splash, "topon_wd_pref_file", "topon_privacy_show", false));

        // Android answers the permission request the start-up made
        String[] asked = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
        // Robolectric records the permission request as a started activity. Reading it here also
        // takes it off the queue, so the later assertNull sees only activities started after it.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(splash).getNextStartedActivity().getAction());
        // An all-zero result array means every permission was granted, since PERMISSION_GRANTED is
        // 0.
        splash.onRequestPermissionsResult(1, asked, new int[asked.length]);
        assertTrue(WdSDKProxy.$().hasInitActivity());

        // After one idle the splash ad is in its container, and the game is not yet opened.
        TestSupport.idle(0);
        assertEquals(1, splash.splashAdContainer.getChildCount());
        assertNull(shadowOf(splash).getNextStartedActivity());

        // Once the ad's show time passes, the game opens.
        TestSupport.idle(ATSplashAd.SHOW_TIME);
        assertOpenedTheGame(splash);
    }

    @Test
    public void refusingExitsTheProcess() {
        SplashAdActivity splash = launch();
        click(splash.privacyDialog, "refuse_button");

        assertTrue(splash.isFinishing());
        // Refusing finishes the splash, kills the process and never starts the SDK.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
        assertFalse(WdSDKProxy.$().hasInitActivity());
    }

    @Test
    public void agreeButtonShowsItsWordAndDarkensWhenPressed() {
        ImageView agree = launch().privacyDialog.findViewById(ResourceUtils.getViewId(TestSupport.app(), "agree_button"));
        Drawable normal = agree.getDrawable().getCurrent();
        agree.setPressed(true);
        // The pressed state swaps in another drawable, and the label is the parent's second child.
        assertNotSame(normal, agree.getDrawable().getCurrent());
        assertEquals("同意", ((TextView) ((ViewGroup) agree.getParent()).getChildAt(1)).getText().toString());
    }

    @Test
    public void savedConsentSkipsTheDialog() {
        saveConsent();
        TestSupport.grantSdkPermissions();
        SplashAdActivity splash = launch();

        // privacyDialog stays null when consent was saved earlier.
        assertNull(splash.privacyDialog);
        TestSupport.idle(0);
        assertEquals(1, splash.splashAdContainer.getChildCount());
    }

    @Test
    public void passSplashOpensTheGameWithoutAnAd() {
        saveConsent();
        TestSupport.grantSdkPermissions();
        // PASS_SPLASH opens the game at once and leaves the ad container empty.
        TestSupport.setMetaData("PASS_SPLASH", "true");
        SplashAdActivity splash = launch();

        assertOpenedTheGame(splash);
        assertEquals(0, splash.splashAdContainer.getChildCount());
    }

    @Test
    public void noSplashIdOpensTheGameWithoutAnAd() {
        saveConsent();
        TestSupport.grantSdkPermissions();
        TestSupport.setMetaData("splashAd_id", null);
        SplashAdActivity splash = launch();

        assertOpenedTheGame(splash);
    }

    @Test
    public void failedStartUpOpensTheGame() {
        saveConsent();
        TestSupport.grantSdkPermissions();
        // Without topon_appId the start-up fails, yet the player still reaches the game.
        TestSupport.setMetaData("topon_appId", null);
        SplashAdActivity splash = launch();

        assertFalse(WdSDKProxy.$().hasInitActivity());
        assertOpenedTheGame(splash);
    }

    @Test
    public void splashOnDemandShowsTheAdThenOnlyFinishes() {
        TestSupport.grantSdkPermissions();
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // The game Activity starts the SDK itself and ignores the callback.
        WdSDKProxy.$().initActivity(game, true, (code, msg) -> { });

        WdSDKProxy.$().showSplashAd(game);
        Intent intent = shadowOf(game).getNextStartedActivity();
        // The splash is opened with the showSplashByInvoke extra set to true.
        assertTrue(intent.getBooleanExtra("showSplashByInvoke", false));
        SplashAdActivity splash = Robolectric.buildActivity(SplashAdActivity.class, intent).setup().get();

        // No consent was saved, yet a splash opened this way shows no dialog.
        assertNull(splash.privacyDialog);
        TestSupport.idle(0);
        assertEquals(1, splash.splashAdContainer.getChildCount());
        TestSupport.idle(ATSplashAd.SHOW_TIME);
        assertTrue(splash.isFinishing());
        // After the ad, a splash opened this way only finishes and starts no Activity, so the
        // player returns to the game.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
