/*
 * Both aliases are defaults. login passes password as the token and delay as isEncrypt to
 * loginWithToken. cidLogin calls loginWithPassword with cid as the username and cidToken as the
 * password. Overriding the underlying methods therefore changes the aliases too.
 */
package com.galneza.module.login.callback;

import android.content.Context;

import com.galneza.user.LoginInfo;

/**
 * 登录 presenter：游客账号、账号密码换取登录凭证、登录。login 与 cidLogin 是登录页使用的名字。
 */
public interface LoginPresenter {

    void onDetach();

    void requestInit(Context context);

    void loginWithPassword(Context context, LoginInfo authInfo, String username, String password);

    void loginWithToken(Context context, LoginInfo authInfo, String uid, String token, int isEncrypt);

    void cancel();

    default void login(Context context, LoginInfo loginInfo, String userName, String password, int delay) {
        loginWithToken(context, loginInfo, userName, password, delay);
    }

    /**
     * 渠道买量账号：先用 cid 与 cidToken 换取账号密码，结果回到 onTokenResult
     */
    default void cidLogin(Context context, LoginInfo loginInfo, String cid, String cidToken) {
        loginWithPassword(context, loginInfo, cid, cidToken);
    }
}
