/*
 * One shared instance keeps a list of waiting callbacks. A request asks only for the permissions
 * not yet granted and parks its callback, and notifyPermissionsChange later settles every parked
 * callback that the answer touches. Both methods are synchronized on the instance, so the list is
 * always changed under one lock.
 */
package com.dalvilix.wd.grant;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态权限申请：未授予的权限一起申请，结果由notifyPermissionsChange交给等待中的PermissionsResultAction
 */
public class PermissionsManager {

    /**
     * Every request uses this code; notifyPermissionsChange receives no code, so an answer is
     * matched to callbacks by permission name only.
     */
    public static final int REQUEST_CODE = 1;

    private static final PermissionsManager INSTANCE = new PermissionsManager();

    private final List<PendingAction> mPendingActions = new ArrayList<>();

    private static class PendingAction {
        final List<String> permissions;
        final PermissionsResultAction action;

        PendingAction(List<String> permissions, PermissionsResultAction action) {
            this.permissions = permissions;
            this.action = action;
        }
    }

    public static PermissionsManager getInstance() {
        return INSTANCE;
    }

    public boolean hasAllPermissions(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public synchronized void requestPermissionsIfNecessaryForResult(Activity activity, String[] permissions, PermissionsResultAction action) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // With nothing to ask, onGranted runs at once inside this call and no callback is parked.
        if (missing.isEmpty()) {
            if (action != null) {
                action.onGranted();
            }
            return;
        }
        mPendingActions.add(new PendingAction(missing, action));
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_CODE);
    }

    public synchronized void notifyPermissionsChange(String[] permissions, int[] results) {
        List<PendingAction> done = new ArrayList<>();
        for (PendingAction pending : mPendingActions) {
            String denied = null;
            boolean answered = false;
            // Only index pairs inside both arrays count; a cancelled request that comes back with
            // empty arrays answers nothing.
            for (int i = 0; i < permissions.length && i < results.length; i++) {
                if (pending.permissions.contains(permissions[i])) {
                    answered = true;
                    // Only the first denied permission is reported: for a pending {A, B} answered
                    // A granted and B denied, onDenied receives B. An entry touched by only some
                    // of its permissions is settled as if the rest had been granted.
                    if (results[i] != PackageManager.PERMISSION_GRANTED && denied == null) {
                        denied = permissions[i];
                    }
                }
            }
            // Entries the answer does not touch stay parked for a later answer.
            if (!answered) {
                continue;
            }
            done.add(pending);
            if (pending.action == null) {
                continue;
            }
            if (denied == null) {
                pending.action.onGranted();
            } else {
                pending.action.onDenied(denied);
            }
        }
        // Removal waits until after the loop, because removing inside the for-each would throw
        // ConcurrentModificationException.
        mPendingActions.removeAll(done);
    }
}
