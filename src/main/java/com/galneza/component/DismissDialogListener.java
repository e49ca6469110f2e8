/*
 * Click handler for an AnnounceDialog that dismisses the dialog on any click, whichever view was
 * tapped, and keeps the update logic and forced flag from its creator.
 */
package com.galneza.component;

import android.view.View;

import com.galneza.wight.AnnounceClickListenerIface;
import com.galneza.wight.AnnounceDialog;

class DismissDialogListener implements AnnounceClickListenerIface {
	final UpdateNaticeLogic logic;
    final boolean forced;

    DismissDialogListener(UpdateNaticeLogic logic, boolean forced) {
        this.logic = logic;
        this.forced = forced;
    }

    @Override
    public void onClick(AnnounceDialog dialog, View v) {
        dialog.dismiss();
        if (this.forced) {
        }
    }
}
