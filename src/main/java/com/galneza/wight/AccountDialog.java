/*
 * An account-page reminder with the phone-binding title, the message and a "去绑定" button.
 */
package com.galneza.wight;

import android.app.Activity;

/**
 * Asks the player to bind a phone to the account.
 */
public class AccountDialog extends AccountPageDialog {
    public AccountDialog(Activity activity) {
        super(activity, "账号安全", "您的账号尚未绑定手机，为保障账号安全，请尽快绑定。", "去绑定");
    }
}
