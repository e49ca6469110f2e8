/*
 * Security-question reset. The verify button sends account and answer. The reset button sends
 * account, answer and new password, with an empty phone string. setData places the question key in
 * the answer field's hint.
 */
package com.galneza.module.login.panel;

import android.content.Context;

import java.util.List;

/**
 * 密保找回：账号与密保答案先验证，再提交新密码。
 */
public class SecurityPanel extends FindPanel {
    private PanelFinishListener listener;

    public SecurityPanel(Context context) {
        super(context, "sjpanel_find_security", "btn_security_verify", "btn_security_reset");
    }

    public void setFinishListener(PanelFinishListener listener) {
        this.listener = listener;
    }

    /**
     * 密保问题显示在答案输入框的提示里
     */
    public void setData(String key, List<String> items) {
        // Only the hint changes, so any typed answer stays in the field.
        find("et_security_answer").setHint(key);
    }

    @Override
    public boolean handleClick(int viewId) {
        if (viewId == id("btn_security_verify")) {
            listener.verifySecurity(text("et_security_account"), text("et_security_answer"));
            return true;
        }
        if (viewId == id("btn_security_reset")) {
            // This panel always passes an empty string for the phone.
            listener.submitSecurityReset(text("et_security_account"), text("et_security_answer"), "", text("et_security_pwd"));
            return true;
        }
        return false;
    }

    @Override
    public void release() {
        super.release();
        // Clicks after release would throw, because handleClick calls the listener without a null
        // check.
        listener = null;
    }
}
