/*
 * The defaults map the page's names onto the abstract methods. The four-argument registerByPhone
 * calls registerPhoneWithCode and passes the password into the account slot. registerAccount calls
 * the two-argument registerByPhone with the user name in the phone slot. destroy calls cancel
 * before onDetach, and start does nothing unless overridden.
 */
package com.galneza.module.login.callback;

import android.content.Context;

/**
 * 注册 presenter：验证码、账号注册、手机注册。默认方法是注册页使用的名字。
 */
public interface PhoneRegisterView {

    void onDetach();

    void sendPhoneCode(Context context, String phone);

    void registerByPhone(Context context, String phone, String password);

    void registerPhoneWithCode(Context context, String phone, String code, String account);

    void cancel();

    void onStop();

    default void sendCode(Context context, String phone) {
        sendPhoneCode(context, phone);
    }

    /**
     * 手机号 + 验证码 + 密码注册
     */
    default void registerByPhone(Context context, String phone, String code, String password) {
        registerPhoneWithCode(context, phone, code, password);
    }

    /**
     * 账号 + 密码注册
     */
    default void registerAccount(Context context, String userName, String password) {
        registerByPhone(context, userName, password);
    }

    default void start() {
    }

    default void destroy() {
        cancel();
        onDetach();
    }
}
