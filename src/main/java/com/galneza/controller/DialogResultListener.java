/*
 * Answers an IdentifyDialog shown by DialogManager. Cancel and confirm both dismiss the dialog,
 * clear dialogShowing and move on to the next dialog, while typed input is ignored.
 */
package com.galneza.controller;

import com.galneza.wight.DialogCallback;
import com.galneza.wight.IdentifyDialog;

class DialogResultListener implements DialogCallback {
    final DialogManager controller;

    DialogResultListener(DialogManager controller) {
        this.controller = controller;
    }

    @Override
    public void onCancel(IdentifyDialog dialog) {
        this.controller.dialogShowing = false;
        dialog.dismiss();
        this.controller.showNextDialog();
    }

    @Override
    public void onConfirm(IdentifyDialog dialog) {
        // Confirm dismisses before clearing the flag, and cancel does it the other way round. Both
        // call showNextDialog only after the flag is false.
        dialog.dismiss();
        this.controller.dialogShowing = false;
        this.controller.showNextDialog();
    }

    @Override
    public void onInput(IdentifyDialog dialog, String confirmInfo, String forgetInfo) {
    }
}
