/*
 * Handles cancelling the loading dialog by stopping the presenter's login, removing any login task
 * still queued on the fragment's handler, then closing the dialog.
 */
package com.galneza.module.login.ui;

import android.view.View;

import com.galneza.wight.DialogCancelListener;

class LoadingCancelListener implements DialogCancelListener {
    final PasswordLoginFragment owner;

    LoadingCancelListener(PasswordLoginFragment f) {
        owner = f;
    }

    @Override
    public void onCancel(View v) {
        owner.loginPresenter.cancel();

        if (owner.pendingLogin != null) {
            owner.resetHandler.removeCallbacks(owner.pendingLogin);
        }

        owner.dismissLoadingDialog();
    }
}
