package com.galneza.controller;

import android.content.DialogInterface;

/**
 * Clears the flag, starts the next queued dialog and reports "privateDialog".
 */
class PrivateDismissListener implements DialogInterface.OnDismissListener {
    final DialogManager outer;

    PrivateDismissListener(DialogManager outer) {
        this.outer = outer;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        outer.dialogShowing = false;
        outer.showNextDialog();
        outer.notifyListener("privateDialog");
    }
}
