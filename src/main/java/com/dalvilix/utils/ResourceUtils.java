/*
 * Looks up layout, view and string ids by name inside this app's own package; each lookup gives 0
 * when no resource has that name.
 */
package com.dalvilix.utils;

import android.content.Context;

/**
 * 按名字查找资源id
 */
public class ResourceUtils {

    public static int getLayoutId(Context context, String name) {
        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }

    public static int getViewId(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }

    public static int getStringId(Context context, String name) {
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }
}
