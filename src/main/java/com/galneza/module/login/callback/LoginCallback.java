/*
 * Callback contract through which the login presenter reports to its view: warnings, reload
 * requests, obtained account details, login and token API responses, and failures given as a
 * message or a numeric code.
 */
package com.galneza.module.login.callback;

import com.galneza.module.BaseView;
import com.galneza.remote.bean.AuthInfo;
import com.galneza.remote.bean.LoginResponse;
import com.galneza.remote.bean.TokenResponse;
import com.galneza.remote.http.model.ApiResponse;

public interface LoginCallback extends BaseView<LoginPresenter> {

    void onWarn(String message);

    void onReload();

    void onLoginSuccess(AuthInfo info);

    void onRequestResult(ApiResponse<LoginResponse> response);

    void onTokenResult(ApiResponse<TokenResponse> response);

    void onLoginFailed(String s);

    void onLoginError(int code);
}
