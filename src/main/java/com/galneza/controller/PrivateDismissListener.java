package com.galneza.controller;

import android.content.DialogInterface;

/**
 * Unlike the other dismiss listeners, it advances the queue before reporting "privateDialog".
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
