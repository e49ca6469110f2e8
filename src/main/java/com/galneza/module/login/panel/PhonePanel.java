/*
 * Two-step phone reset. The code button sends the typed phone number through openService. The
 * submit button sends account, code, phone and new password through submitPhoneReset. The account
 * field gates the second step: it is empty until the page calls setAccount, and reset empties it
 * again.
 */
package com.galneza.module.login.panel;

import android.content.Context;
import android.text.TextUtils;

/**
 * 手机找回：输入手机号获取验证码（同时查出该手机号的账号），再输入验证码和新密码。
 */
public class PhonePanel extends FindPanel {
    private PanelFailureListener listener;
    /**
     * An empty string means no account has been found yet, and submit is refused.
     */
    private String account = "";

    public PhonePanel(Context context) {
        super(context, "sjpanel_find_phone", "tv_find_code", "btn_find_phone");
    }

    public void setFailureListener(PanelFailureListener listener) {
        this.listener = listener;
    }

    /**
     * 手机号查到的账号
     */
    public void setAccount(String account) {
        this.account = account;
        // The found account is shown so the user can see which account gets reset.
        find("tv_find_account").setText("账号：" + account);
    }

    /**
     * 出错后重新开始：需重新获取验证码
     */
    public void reset() {
        account = "";
        find("tv_find_account").setText("");
    }

    @Override
    public boolean handleClick(int viewId) {
        if (viewId == id("tv_find_code")) {
            String phone = text("et_find_phone");
            if (TextUtils.isEmpty(phone)) {
                listener.onMessage("请输入手机号");
            } else {
                listener.openService(phone);
            }
            return true;
        }
        if (viewId == id("btn_find_phone")) {
            // Example: tapping submit before setAccount shows the prompt and sends nothing.
            if (TextUtils.isEmpty(account)) {
                listener.onMessage("请先获取验证码");
            } else {
                listener.submitPhoneReset(account, text("et_find_code"), text("et_find_phone"), text("et_find_pwd"));
            }
            return true;
        }
        return false;
    }

    @Override
    public void release() {
        super.release();
        // handleClick must not run after this, because it calls the listener without a null check.
        listener = null;
    }
}
