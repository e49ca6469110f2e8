/*
 * Dismiss listener of the register dialog that only writes a debug log saying whether
 * RegisterFragment now holds a username.
 */
package com.galneza.module.login.ui;

import android.content.DialogInterface;

import com.galneza.utils.Logger;

/**
 * 实名注册弹框关闭。确认注册时 RegisterDialogListener 已缓存账号并返回，这里只记录。
 */
class RegisterDismissListener implements DialogInterface.OnDismissListener {
    final RegisterFragment fragment;

    RegisterDismissListener(RegisterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // A null username and an empty one both log registered=false.
        Logger.debug("register dialog dismissed, registered=" + (fragment.username != null && !fragment.username.isEmpty()));
    }
}
