/*
 * Forwards the privacy dialog's agree and refuse choices to DialogManager's listener as
 * "privateDialogSucceed" and "privateDialogFail".
 */
package com.galneza.controller;

import com.galneza.wight.PrivacyDialogListener;

class PrivacyDialogCallback implements PrivacyDialogListener {
    final DialogManager outer;

    PrivacyDialogCallback(DialogManager outer) {
        this.outer = outer;
    }

    @Override
    public void onAgree() {
        this.outer.notifyListener("privateDialogSucceed");
    }

    @Override
    public void onRefuse() {
        this.outer.notifyListener("privateDialogFail");
    }
}
