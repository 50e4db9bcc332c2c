/*
 * Base for banner wrappers, adding closeBanner to the shared ad lifecycle.
 */
package com.dalvilix.wd.wrapper;

import com.dalvilix.wd.listener.WBaseListener;

public abstract class BannerWrapper extends BaseWrapper<WBaseListener> {

    public abstract void closeBanner();
}
