/*
 * Callbacks for the second interstitial kind; same events as WBaseListener.
 */
package com.dalvilix.wd.listener;

public interface WInterstitial2Listener extends WBaseListener {
}
