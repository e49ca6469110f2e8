/*
 * Main-thread handler for LoginFragment. When MSG_LOGIN_RESULT fires, it sends the owner's last
 * successful response, if there is one, to SjyxSDK and then always dismisses the owner.
 */
package com.galneza.module.login.ui;

import android.os.Handler;
import android.os.Message;

import com.galneza.controller.SjyxSDK;

class LoginHandler extends Handler {
    final LoginFragment owner;

    LoginHandler(LoginFragment f) {
        this.owner = f;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case LoginFragment.MSG_LOGIN_RESULT:
                if (null != owner.lastResult) {
                    SjyxSDK.getInstance().send(SjyxSDK.MSG_LOGIN_RESULT, owner.lastResult);
                }
                owner.dismiss();
                break;
        }
    }
}
