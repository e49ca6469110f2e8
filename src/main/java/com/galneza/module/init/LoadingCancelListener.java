/*
 * Cancel hook for InitManager's loading dialog; it only hides the dialog and does not touch the
 * pending init request.
 */
package com.galneza.module.init;

import android.view.View;

import com.galneza.wight.DialogCancelListener;

class LoadingCancelListener implements DialogCancelListener {
    final InitManager outer;

    LoadingCancelListener(InitManager outer) {
        this.outer = outer;
    }

    @Override
    public void onCancel(View v) {
        outer.dismissLoading();
    }
}
