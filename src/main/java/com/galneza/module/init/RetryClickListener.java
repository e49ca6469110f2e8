/*
 * Dismisses first, then calls InitManager.start again, so the retry runs on the same manager and
 * its listener field.
 */
package com.galneza.module.init;

import android.content.DialogInterface;

/**
 * "重试一次" in the init error dialog: starts the init request again, with its loading dialog.
 */
class RetryClickListener implements DialogInterface.OnClickListener {
    final InitManager outer;

    RetryClickListener(InitManager outer) {
        this.outer = outer;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        outer.start();
    }
}
