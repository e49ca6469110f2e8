/*
 * Each request takes the Context to use. cancel and onDetach are separate calls, and no default
 * method chains them.
 */
package com.galneza.module.login.callback;

import android.content.Context;

/**
 * 账号 presenter：按手机号查账号、密保验证、手机号改密码、密保改密码。
 */
public interface AccountView {

    void onDetach();

    void requestAccount(Context context, String phone);

    void requestToken(Context context, String userId, String keycode);

    void bindAccount(Context context, String uid, String token, String phone, String smsCode);

    void cancel();

    void unbindAccount(Context context, String pwd, String smsCode, String phone, String uid);
}
