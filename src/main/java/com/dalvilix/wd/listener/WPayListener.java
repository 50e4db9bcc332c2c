/*
 * Payment callbacks: init outcomes carry only a message, purchase outcomes also an int.
 */
package com.dalvilix.wd.listener;

public interface WPayListener {
    void initPaySuc(String msg);

    void initPayFailed(String msg);

    void paySuccess(int param, String msg);

    void payCancel(int param, String msg);

    void payFailed(int param, String msg);
}
