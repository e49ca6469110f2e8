/*
 * Click handler for the notice opened by InitManager.showNotice; that dialog cannot be canceled,
 * so this dismissal is how it closes.
 */
package com.galneza.module.init;

import android.view.View;

import com.galneza.wight.AnnounceDialog;
import com.galneza.wight.AnnounceClickListenerIface;

class DismissNoticeListener implements AnnounceClickListenerIface {
    final InitManager outer;

    DismissNoticeListener(InitManager outer) {
        this.outer = outer;
    }

    @Override
    public void onClick(AnnounceDialog dialog, View view) {
        dialog.dismiss();

    }
}
