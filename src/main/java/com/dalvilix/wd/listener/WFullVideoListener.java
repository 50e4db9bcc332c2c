/*
 * Full-screen video callbacks: the base ad events plus onAdComplete.
 */
package com.dalvilix.wd.listener;

public interface WFullVideoListener extends WBaseListener {
    void onAdComplete(int param);
}
