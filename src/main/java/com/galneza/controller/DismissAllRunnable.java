/*
 * Dismisses whichever of the real-name, gift, account, set-password and privacy dialogs is
 * showing, running on the main thread via dismissAllDialogs. The queue is not cleared, so a
 * dismiss listener that calls showNextDialog may open the next queued request.
 */
package com.galneza.controller;

class DismissAllRunnable implements Runnable {
    final DialogManager outer;

    DismissAllRunnable(DialogManager outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        if (this.outer.realNameDialog != null && this.outer.realNameDialog.isShowing()) {
            this.outer.realNameDialog.dismiss();
        }

        if (this.outer.giftDialog != null && this.outer.giftDialog.isShowing()) {
            this.outer.giftDialog.dismiss();
        }

        if (this.outer.accountDialog != null && this.outer.accountDialog.isShowing()) {
            this.outer.accountDialog.dismiss();
        }

        if (this.outer.setPswDialog != null && this.outer.setPswDialog.isShowing()) {
            this.outer.setPswDialog.dismiss();
        }

        if (this.outer.privacyDialog != null && this.outer.privacyDialog.isShowing()) {
            this.outer.privacyDialog.dismiss();
        }
    }
}
