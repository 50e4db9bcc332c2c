/*
 * Robolectric tests of SDK start-up through WdSDKProxy. Each test resets the singleton, builds a
 * plain Activity and records every init answer. One test checks that start-up waits for the
 * permission result and still proceeds after a denial. The other checks that a missing manifest
 * key answers at once without starting.
 */
package com.dalvilix.wd;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.dalvilix.wd.topon.WdSDKWrapper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The SDK start-up as EWD and LWD run it: WdSDKProxy.$().initActivity(activity, true, listener). */
@RunWith(RobolectricTestRunner.class)
public class StartUpTest {

    private final List<String> answers = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp() {
        TestSupport.resetSdk();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Each answer is recorded as code:msg so the asserts can check the code prefix.
     */
    private void initActivity() {
        WdSDKProxy.$().initActivity(activity, true, (code, msg) -> answers.add(code + ":" + msg));
    }

    @Test
    public void startsTheSdkWithTheManifestKeysOnceThePermissionsAreAnswered() {
        initActivity();
        // Start-up asks for exactly the SDK's permission list and answers nothing until the result
        // comes back.
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertArrayEquals(WdSDKWrapper.getInstance().getPermissionsArrays(), asked);
        assertTrue(answers.isEmpty());

        // a denial still starts the SDK
        int[] results = new int[asked.length];
        // A new int array is filled with 0, which is PERMISSION_GRANTED, so only the first
        // permission is denied.
        results[0] = PackageManager.PERMISSION_DENIED;
        WdSDKProxy.$().onRequestPermissionsResult(1, asked, results);

        // Exactly one answer with code 101, the SDK marked started, and debug mode as passed to
        // initActivity.
        assertEquals(1, answers.size());
        assertTrue(answers.get(0).startsWith("101:"));
        assertTrue(WdSDKProxy.$().hasInitActivity());
        assertTrue(WdSDKProxy.$().isDebugMode());
    }

    @Test
    public void answers110WithoutStartingWhenAKeyIsMissing() {
        TestSupport.grantSdkPermissions();
        // Permissions are granted up front so start-up runs at once; with topon_appKey removed it
        // must answer 110 and stay not started.
        TestSupport.setMetaData("topon_appKey", null);

        initActivity();

        assertEquals(1, answers.size());
        assertTrue(answers.get(0).startsWith("110:"));
        assertFalse(WdSDKProxy.$().hasInitActivity());
    }
}
