/*
 * Forwards every dismiss of the loading dialog, whatever caused it, to the fragment it holds.
 */
package com.galneza.module;

import android.content.DialogInterface;

/**
 * Tells the pay fragment that its loading dialog has gone, closed by the player or hidden.
 */
class LoadingDismissListener implements DialogInterface.OnDismissListener {
    final BasePayFragment fragment;

    LoadingDismissListener(BasePayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        fragment.onLoadingDismiss();
    }
}
