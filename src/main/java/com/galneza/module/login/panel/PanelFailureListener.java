/*
 * Called by PhonePanel: onMessage for input prompts, openService for the code button, and
 * submitPhoneReset for the final step.
 */
package com.galneza.module.login.panel;

/**
 * 手机找回面板的回调：查账号（同时发验证码）、提交新密码、提示。
 */
public interface PanelFailureListener {

    void onFailed(int cmd);

    void onError(String msg);

    void onMessage(String msg);

    void openService(String phone);

    void submitPhoneReset(String account, String code, String phone, String newPassword);
}
