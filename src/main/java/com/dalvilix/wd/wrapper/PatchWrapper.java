/*
 * Base for patch ad wrappers, adding closePatch to the shared ad lifecycle.
 */
package com.dalvilix.wd.wrapper;

import com.dalvilix.wd.listener.WBaseListener;

public abstract class PatchWrapper extends BaseWrapper<WBaseListener> {

    public abstract void closePatch();
}
