/*
 * When the real-name dialog is dismissed, clears the busy flag and reports "identifyDialog". It
 * does not pull the next queued request.
 */
package com.galneza.controller;

import android.content.DialogInterface;

class IdentifyDismissListener implements DialogInterface.OnDismissListener {
    final DialogManager outer;

    IdentifyDismissListener(DialogManager outer) {
        this.outer = outer;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        this.outer.dialogShowing = false;
        this.outer.notifyListener("identifyDialog");
    }
}
