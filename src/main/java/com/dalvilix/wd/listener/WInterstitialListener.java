/*
 * Interstitial callbacks; declares nothing beyond the WBaseListener events.
 */
package com.dalvilix.wd.listener;

public interface WInterstitialListener extends WBaseListener {
}
