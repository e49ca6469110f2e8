/*
 * Called by SecurityPanel: verifySecurity from its verify button and submitSecurityReset from its
 * reset button.
 */
package com.galneza.module.login.panel;

/**
 * 密保找回面板的回调：验证密保答案、提交新密码。
 */
public interface PanelFinishListener {

    void onFinish(String result);

    void verifySecurity(String account, String answer);

    void submitSecurityReset(String account, String answer, String phone, String newPassword);
}
