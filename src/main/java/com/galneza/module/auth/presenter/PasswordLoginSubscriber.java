/*
 * signKey and tag go to ApiSubscriber, and the presenter is kept for the callbacks. Every
 * response, successful or not, is passed to onPasswordLoginResult. onError logs the exception and
 * calls view.onLoginFailed with its message.
 */
package com.galneza.module.auth.presenter;

import com.galneza.remote.bean.TokenResponse;
import com.galneza.remote.http.ApiSubscriber;
import com.galneza.remote.http.model.ApiResponse;
import com.galneza.utils.Logger;

/**
 * Handles password login. A failed response ends in onWarn through onPasswordLoginResult, while a
 * transport error goes to onLoginFailed.
 */
class PasswordLoginSubscriber extends ApiSubscriber<TokenResponse> {

    final LoginPresenter outer;

    PasswordLoginSubscriber(LoginPresenter outer, String signKey, String tag) {
        super(signKey, tag);
        this.outer = outer;
    }

    @Override
    public void onCompleted() {
        Logger.info("onCompleted");
    }

    @Override
    public void onError(Throwable e) {
        Logger.error(e);
        outer.view.onLoginFailed(e.getMessage());
    }

    @Override
    public void onNext(ApiResponse<TokenResponse> response) {
        outer.onPasswordLoginResult(response);
    }

}
