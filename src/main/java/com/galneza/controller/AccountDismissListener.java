package com.galneza.controller;

import android.content.DialogInterface;

/**
 * Clears the flag, starts the next queued dialog and reports "accountDialog".
 */
class AccountDismissListener implements DialogInterface.OnDismissListener {
    final DialogManager outer;

    AccountDismissListener(DialogManager outer) {
        this.outer = outer;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        outer.dialogShowing = false;
        outer.showNextDialog();
        outer.notifyListener("accountDialog");
    }
}
