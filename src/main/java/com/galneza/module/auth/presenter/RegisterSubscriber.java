/*
 * Serves AccountPresenter.unbindAccount. onNext sends the reply to onRegisterResult, which reports
 * the message as success or failure. onError logs and reports the error message through the view's
 * onFailure when a view is set.
 */
package com.galneza.module.auth.presenter;

import com.galneza.remote.bean.RegisterResponse;
import com.galneza.remote.http.ApiSubscriber;
import com.galneza.remote.http.model.ApiResponse;
import com.galneza.utils.Logger;

class RegisterSubscriber extends ApiSubscriber<RegisterResponse> {

    final AccountPresenter outer;

    RegisterSubscriber(AccountPresenter outer, String signKey, String tag) {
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
        if (outer.view != null) {
            outer.view.onFailure(e.getMessage());
        }
    }

    @Override
    public void onNext(ApiResponse<RegisterResponse> response) {
        outer.onRegisterResult(response);
    }

}
