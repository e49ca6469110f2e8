/*
 * Completes sendPhoneCode for PhoneRegisterPresenter. A reply goes to onSendCodeResult, which
 * gives the code token and phone to the view on success. An error is logged and its message passed
 * to the view's onFailure when a view is set.
 */
package com.galneza.module.auth.presenter;

import com.galneza.remote.bean.SendCodeResponse;
import com.galneza.remote.http.ApiSubscriber;
import com.galneza.remote.http.model.ApiResponse;
import com.galneza.utils.Logger;

/**
 * @see PhoneRegisterPresenter
 */
class SendCodeSubscriber extends ApiSubscriber<SendCodeResponse> {

    final PhoneRegisterPresenter outer;

    SendCodeSubscriber(PhoneRegisterPresenter outer, String signKey, String tag) {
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
    public void onNext(ApiResponse<SendCodeResponse> response) {
        outer.onSendCodeResult(response);
    }
}
