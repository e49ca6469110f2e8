package com.galneza.module;

import android.content.DialogInterface;

/**
 * Tells the pay fragment that its loading dialog went away, e.g. once the player has answered
 * "确认充值完成了？".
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
