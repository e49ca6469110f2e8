/*
 * Cancel handler for the find-password loading dialog. It reads the fragment's presenter when it
 * fires, so that field must be set by then, and afterwards it hides the loading view.
 */
package com.galneza.module.login.ui;

import android.view.View;

import com.galneza.wight.DialogCancelListener;

class LoadingDismissCallback implements DialogCancelListener {
    final FindPwdFragment fragment;

    LoadingDismissCallback(FindPwdFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCancel(View v) {
        // Cancels the request in flight, so no result arrives after the user cancels.
        fragment.presenter.cancel();
        fragment.dismissLoading();
    }
}
