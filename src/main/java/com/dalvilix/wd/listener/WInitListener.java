/*
 * Single callback reporting the SDK start-up result as code and message.
 */
package com.dalvilix.wd.listener;

public interface WInitListener {
    void onInit(int code, String msg);
}
