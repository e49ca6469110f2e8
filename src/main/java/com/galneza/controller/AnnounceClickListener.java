/*
 * Handles the button click on the announcement dialog. It clears the busy flag, closes the dialog
 * and only then pulls the next queued request.
 */
package com.galneza.controller;

import android.view.View;

import com.galneza.wight.AnnounceClickListenerIface;
import com.galneza.wight.AnnounceDialog;

class AnnounceClickListener implements AnnounceClickListenerIface {
    final DialogManager outer;

    AnnounceClickListener(DialogManager outer) {
        this.outer = outer;
    }

    @Override
    public void onClick(AnnounceDialog dialog, View view) {
        outer.dialogShowing = false;
        dialog.dismiss();
        outer.showNextDialog();
    }
}
