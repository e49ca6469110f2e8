/*
 * Closes the helper's stored dialog, not the one passed to onClick, so it acts on whichever dialog
 * the helper showed last.
 */
package com.galneza.module.init;

import android.view.View;

import com.galneza.wight.AnnounceDialog;
import com.galneza.wight.AnnounceClickListenerIface;

class NoticeDismissListener implements AnnounceClickListenerIface {
    final NoticeDialogHelper owner;

    NoticeDismissListener(NoticeDialogHelper owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(AnnounceDialog announceDialog, View v) {
        owner.dialog.dismiss();
    }
}
