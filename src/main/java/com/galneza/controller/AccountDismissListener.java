package com.galneza.controller;

import android.content.DialogInterface;

/**
 * Clears the flag and reports "accountDialog"; the next queued dialog is not started here.
 */
class AccountDismissListener implements DialogInterface.OnDismissListener {
    final DialogManager outer;

    AccountDismissListener(DialogManager outer) {
        this.outer = outer;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        outer.dialogShowing = false;
        outer.notifyListener("accountDialog");
    }
}
