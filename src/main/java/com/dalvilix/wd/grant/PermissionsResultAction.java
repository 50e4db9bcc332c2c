/*
 * Callback pair for a permission request: onGranted takes nothing, onDenied names a permission.
 */
package com.dalvilix.wd.grant;

public abstract class PermissionsResultAction {

    public abstract void onGranted();

    public abstract void onDenied(String permission);
}
