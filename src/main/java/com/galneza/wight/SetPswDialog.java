/*
 * Passes the set-password title, message and button text to AccountPageDialog, which supplies
 * everything else.
 */
package com.galneza.wight;

import android.app.Activity;

/**
 * Asks the player to set a password for the account.
 */
public class SetPswDialog extends AccountPageDialog {
    public SetPswDialog(Activity activity) {
        super(activity, "设置密码", "您的账号尚未设置密码，设置后可使用账号密码登录。", "去设置");
    }
}
