package com.galneza.controller;

import android.content.DialogInterface;

/**
 * Clears the flag and reports "libaoDialog"; the next queued dialog is not started here.
 */
class GiftDismissListener implements DialogInterface.OnDismissListener {
    final DialogManager outer;

    GiftDismissListener(DialogManager outer) {
        this.outer = outer;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        outer.dialogShowing = false;
        outer.notifyListener("libaoDialog");
    }
}
