/*
 * Countdown for the SMS code button: each tick writes the remaining whole seconds on the button,
 * and the finish restores its caption.
 */
package com.galneza.module.login.ui;

import android.os.CountDownTimer;

/**
 * 验证码倒计时：按钮上显示剩余秒数，结束后恢复文字。
 */
class SmsCountdownTimer extends CountDownTimer {
    final RegisterFragment fragment;

    SmsCountdownTimer(RegisterFragment fragment, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.fragment = fragment;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Integer division truncates the value, e.g. 59,400 ms left shows "59秒".
        fragment.sendCodeButton.setText(millisUntilFinished / 1000 + "秒");
    }

    @Override
    public void onFinish() {
        fragment.sendCodeButton.setText("获取验证码");
    }
}
