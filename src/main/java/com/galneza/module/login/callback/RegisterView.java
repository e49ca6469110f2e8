/*
 * The defaults rename the presenter's callbacks to the page's methods, so implementers only write
 * the abstract ones. setPresenter stores the presenter through setController, and onFailure shows
 * the text through onMessage. onPhoneLoginSuccess reports an account registration. The two params
 * callbacks route to onPhoneRegister or onAccountRegister and pass the map on unchanged.
 */
package com.galneza.module.login.callback;

import com.galneza.module.BaseView;

import java.util.HashMap;

/**
 * 注册页。默认方法把 presenter 的回调名转到页面的方法。
 */
public interface RegisterView extends BaseView<PhoneRegisterView> {

    void setController(PhoneRegisterView controller);

    /**
     * Takes a code rather than text, and no default here calls it.
     */
    void onError(int code);

    void onMessage(String msg);

    void onAccountRegisterSuccess(String username, String password);

    void onPhoneRegisterSuccess(String message, String username, String password);

    void onPhoneRegister(HashMap<String, Object> params);

    void onCodeSent(String codeToken, String phone);

    void onAccountRegister(HashMap<String, Object> params);

    @Override
    default void setPresenter(PhoneRegisterView presenter) {
        setController(presenter);
    }

    default void onSendCodeSuccess(String codeToken, String phone) {
        onCodeSent(codeToken, phone);
    }

    default void onFailure(String msg) {
        onMessage(msg);
    }

    /**
     * 账号注册成功
     */
    default void onPhoneLoginSuccess(String userName, String password) {
        onAccountRegisterSuccess(userName, password);
    }

    /**
     * 手机注册需要实名
     */
    default void onPhoneInfoLoaded(HashMap<String, Object> params) {
        onPhoneRegister(params);
    }

    /**
     * 账号注册需要实名
     */
    default void onPhoneInfo(HashMap<String, Object> params) {
        onAccountRegister(params);
    }
}
