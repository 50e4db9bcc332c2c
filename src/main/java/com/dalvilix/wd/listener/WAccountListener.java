/*
 * Groups four single-method callbacks for account actions, each reporting an int code and a
 * message.
 */
package com.dalvilix.wd.listener;

public interface WAccountListener {

    interface LoginListener {
        void onLogin(int code, String msg);
    }

    interface LogoutListener {
        void onLogout(int code, String msg);
    }

    interface VerifiedListener {
        void onVerified(int code, String msg);
    }

    interface SendInfoListener {
        void onSendInfo(int code, String msg);
    }
}
