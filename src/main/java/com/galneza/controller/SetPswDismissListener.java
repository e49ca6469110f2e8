package com.galneza.controller;

import android.content.DialogInterface;

/**
 * Clears the flag and reports "setPswDialog"; the next queued dialog is not started here.
 */
class SetPswDismissListener implements DialogInterface.OnDismissListener {
    final DialogManager outer;

    SetPswDismissListener(DialogManager outer) {
        this.outer = outer;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        outer.dialogShowing = false;
        outer.notifyListener("setPswDialog");
    }
}
