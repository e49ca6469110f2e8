/*
 * Attached to the announcement dialog. On dismissal it clears the busy flag and reports
 * "webdialog", leaving queue advancement to AnnounceClickListener.
 */
package com.galneza.controller;

import android.content.DialogInterface;

class WebDialogDismissListener implements DialogInterface.OnDismissListener {
    final DialogManager outer;

    WebDialogDismissListener(DialogManager outer) {
        this.outer = outer;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        outer.dialogShowing = false;
        outer.notifyListener("webdialog");
    }
}
