/*
 * Clears DialogManager's dialogShowing flag whenever the dialog it listens to is dismissed, by any
 * means, without moving on to the next dialog.
 */
package com.galneza.controller;

import android.content.DialogInterface;

class DismissFlagListener implements DialogInterface.OnDismissListener {
    final DialogManager controller;

    DismissFlagListener(DialogManager controller) {
        this.controller = controller;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        this.controller.dialogShowing = false;
    }
}
