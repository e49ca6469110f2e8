/*
 * Dismisses the dialog before telling InitManager's listener. The failure is reported as "fail"
 * and skipped when no listener is set.
 */
package com.galneza.module.init;

import android.content.DialogInterface;

/**
 * "不了" in the init error dialog: init ends, and the game is told it failed.
 */
class CancelClickListener implements DialogInterface.OnClickListener {
    final InitManager outer;

    CancelClickListener(InitManager outer) {
        this.outer = outer;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (outer.listener != null) {
            outer.listener.fail("fail");
        }
    }
}
