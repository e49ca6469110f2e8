/*
 * Two callbacks; PrivacyDialog calls exactly one of them per click, after it has closed.
 */
package com.galneza.wight;

/**
 * The user's answer in the PrivacyDialog.
 */
public interface PrivacyDialogListener {
    void onAgree();

    void onRefuse();
}
