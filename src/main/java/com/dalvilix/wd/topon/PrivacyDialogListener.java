/*
 * Callbacks PrivacyDialog fires after dismissing on agree or refuse.
 */
package com.dalvilix.wd.topon;

public interface PrivacyDialogListener {

    void onAgreeClicked();

    void onRefuseClicked();
}
