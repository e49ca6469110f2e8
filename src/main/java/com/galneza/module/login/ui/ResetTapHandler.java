/*
 * Zeroes the fragment's last click time and click count when it receives the reset message, so
 * counting starts over; any other message is ignored.
 */
package com.galneza.module.login.ui;

import android.os.Handler;
import android.os.Message;

class ResetTapHandler extends Handler {
    final PasswordLoginFragment owner;

    ResetTapHandler(PasswordLoginFragment owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what != PasswordLoginFragment.resetClickMessage) {
            return;
        }

        owner.lastClickTime = 0;
        owner.clickCount = 0;
    }
}
