/*
 * Banner callbacks; declares nothing beyond the WBaseListener ad events.
 */
package com.dalvilix.wd.listener;

public interface WBannerListener extends WBaseListener {
}
