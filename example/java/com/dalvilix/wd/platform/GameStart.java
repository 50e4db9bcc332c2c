package com.dalvilix.wd.platform;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.anythink.splashad.api.ATSplashAd;
import com.dalvilix.utils.ResourceUtils;
import com.dalvilix.wd.topon.SplashAdActivity;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import layaair.game.browser.ConchJNI;

/**
 * Starts the library as a game does, under Robolectric standing in for Android: the launcher opens, the player
 * agrees to the privacy dialog, the splash ad closes, the Egret Activity opens, and the game's JS plays a banner,
 * an interstitial and a reward video, then one call through the Laya bridge. Each answer JS receives is printed.
 * Run: mvn -B -ntp -q test -Dtest=GameStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class GameStart {

    private EgretNativeAndroid egret;

    /**
     * Advances Robolectric's paused main looper by the given time and runs every task that falls
     * due. With 0, only tasks already queued run.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The game's JS calls an Egret interface; prints what JS gets back. */
    private void js(String name, String argument, long waitMillis) {
        System.out.println("JS -> " + name + "(\"" + argument + "\")");
        egret.callFromJs(name, argument);
        idle(waitMillis);
        printAnswers();
    }

    /**
     * Prints each String[] pair sent back to JS, name then payload. The list is cleared so the
     * next js() call shows only its own answers.
     */
    private void printAnswers() {
        for (String[] call : egret.sentToJs) {
            System.out.println("   <- " + call[0] + " " + call[1]);
        }
        egret.sentToJs.clear();
    }

    @Test
    public void play() {
        // Android opens the launcher Activity
        SplashAdActivity splash = Robolectric.buildActivity(SplashAdActivity.class).setup().get();
        System.out.println("launcher: privacy dialog shown = " + splash.privacyDialog.isShowing());
        splash.privacyDialog.findViewById(ResourceUtils.getViewId(splash, "agree_button")).performClick();
        System.out.println("launcher: player agreed");

        // Android answers the permission request: all granted
        String[] asked = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
        // Drops the Activity start already recorded, so the getNextStartedActivity call below
        // returns the one started after the splash ad.
        shadowOf(splash).getNextStartedActivity();
        // Request code 1 matches PermissionsManager.REQUEST_CODE. A new int array holds zeros, and
        // PERMISSION_GRANTED is 0, so every permission counts as granted.
        splash.onRequestPermissionsResult(1, asked, new int[asked.length]);
        idle(0);
        System.out.println("launcher: splash ad on screen = " + (splash.splashAdContainer.getChildCount() == 1));
        // Moves the clock past the splash ad's show time so the ad closes and the launcher goes on
        // to the main Activity.
        idle(ATSplashAd.SHOW_TIME);

        // Android opens the game's main Activity the launcher asked for
        Intent main = shadowOf(splash).getNextStartedActivity();
        System.out.println("launcher: finished = " + splash.isFinishing() + ", opens " + main.getComponent().getClassName());
        EWD game = Robolectric.buildActivity(EWD.class, main).setup().get();
        egret = game.mNativeAndroid;
        System.out.println("Egret runtime started with " + egret.getUrl());
        printAnswers();

        js("initBanner", "b5bea7cc9a4497-banner_1-1", 0);
        js("showBanner", "1", 0);
        js("closeBanner", "1", 0);
        js("initInterstitialAd", "i5bea7cc9a4497-interstitial_1-1", 0);
        js("showInterstitialAd", "1", 500);
        js("initRewardVideo", "r5bea7cc9a4497-reward_video_1-1", 0);
        js("isRewardVideoHide", "1", 0);
        js("showRewardVideo", "1", 500);

        // a Laya game calls LWD's static methods instead
        LWD.mActivity = game;
        System.out.println("Laya JS -> LWD.initInterstitialAd(\"i5bea7cc9a4497\", \"interstitial_1\", \"2\", \"-1\"), LWD.showInterstitialAd(\"2\")");
        LWD.initInterstitialAd("i5bea7cc9a4497", "interstitial_1", "2", "-1");
        LWD.showInterstitialAd("2");
        idle(500);
        for (String script : ConchJNI.scripts) {
            System.out.println("   <- RunJS " + script);
        }
    }
}
