/*
 * Carries the token login reply for LoginPresenter. A response goes to onLoginResult. Network
 * errors and other errors both end in the view's onLoginFailed with the error message.
 */
package com.galneza.module.auth.presenter;

import com.galneza.remote.bean.LoginResponse;
import com.galneza.remote.http.ApiSubscriber;
import com.galneza.remote.http.model.ApiResponse;
import com.galneza.utils.Logger;

import java.io.IOException;

/**
 * @see LoginPresenter
 */
class LoginSubscriber extends ApiSubscriber<LoginResponse> {

    final LoginPresenter outer;

    LoginSubscriber(LoginPresenter outer, String signKey, String tag) {
        super(signKey, tag);
        this.outer = outer;
    }

    @Override
    public void networkError(IOException error) {
        super.networkError(error);
        // After the base class has handled the IOException, it is wrapped and routed through
        // onError, so a network failure reaches the view as a login failure.
        onError(new Throwable(error));
    }

    @Override
    public void onCompleted() {
        Logger.info("onCompleted");
    }

    @Override
    public void onError(Throwable e) {
        // The error is logged at info level, wrapped in a new Exception.
        Logger.info(new Exception(e));
        if (outer.view != null) {
            outer.view.onLoginFailed(e.getMessage());
        }
    }

    @Override
    public void onNext(ApiResponse<LoginResponse> response) {
        outer.onLoginResult(response);
    }

}
