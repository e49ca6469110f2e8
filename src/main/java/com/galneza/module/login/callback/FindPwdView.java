/*
 * The defaults forward onStringSuccess, onFailure and onSuccess with the message unchanged.
 * onAccountSuccess becomes onPanelEvent with type 1, the phone as the message, "account" as the
 * key and the account as the value.
 */
package com.galneza.module.login.callback;

import com.galneza.module.auth.callback.AccountCallback;

/**
 * 找回密码页。AccountPresenter 的结果转到页面自己的方法：提示、出错、完成；
 * 按手机号查到的账号作为 "account" 事件交给页面。
 */
public interface FindPwdView extends AccountCallback {

    void onMessage(String msg);

    void onError(String msg);

    void onFinish(String result);

    void onPanelEvent(String message, int type, String key, String value);

    @Override
    default void onStringSuccess(String msg) {
        onMessage(msg);
    }

    @Override
    default void onFailure(String msg) {
        onError(msg);
    }

    @Override
    default void onSuccess(String msg) {
        onFinish(msg);
    }

    @Override
    default void onAccountSuccess(String phone, String account) {
        onPanelEvent(phone, 1, "account", account);
    }
}
