/*
 * All answers share one exit path, which dismisses the dialog first. The paying flag is then
 * checked and cleared before the action runs. As a result, a second answer, or an answer after
 * paying already ended, neither runs the action again nor changes state.
 */
package com.galneza.module;

import com.galneza.wight.DialogCallback;
import com.galneza.wight.IdentifyDialog;

/**
 * Answer of the dialog that runWithConfirm shows before paying. The action runs once, on confirm,
 * while the fragment is still paying; cancel (and close) only end the paying state.
 */
class PayDialogCallback implements DialogCallback {
    final BasePayFragment fragment;
    final PayAction action;

    PayDialogCallback(BasePayFragment fragment, PayAction action) {
        this.fragment = fragment;
        this.action = action;
    }

    /**
     * paying is false by the time action.execute() runs, so the action sees the fragment as no
     * longer paying.
     */
    private void finish(IdentifyDialog dialog, boolean run) {
        dialog.dismiss();
        if (fragment.paying) {
            fragment.paying = false;
            if (run) {
                action.execute();
            }
        }
    }

    @Override
    public void onConfirm(IdentifyDialog dialog) {
        finish(dialog, true);
    }

    @Override
    public void onCancel(IdentifyDialog dialog) {
        finish(dialog, false);
    }
}
