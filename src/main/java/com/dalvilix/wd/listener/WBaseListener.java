/*
 * Ad lifecycle callbacks; each passes back the int param its wrapper was given.
 */
package com.dalvilix.wd.listener;

public interface WBaseListener {
    void onAdReady(int param);

    void onAdShow(int param);

    void onAdClick(int param);

    void onAdClose(int param);

    void onAdFailed(int param, String msg);
}
