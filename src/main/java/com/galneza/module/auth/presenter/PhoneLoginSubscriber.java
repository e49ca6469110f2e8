/*
 * Delivers the phone login reply to PhoneRegisterPresenter.onPhoneLoginResult together with the
 * phone and password captured when registerByPhone subscribed, so the view can receive them on
 * success. Errors are logged at info level inside an Exception and passed to the view's onFailure.
 */
package com.galneza.module.auth.presenter;

import com.galneza.remote.bean.RegisterResponse;
import com.galneza.remote.http.ApiSubscriber;
import com.galneza.remote.http.model.ApiResponse;
import com.galneza.utils.Logger;

class PhoneLoginSubscriber extends ApiSubscriber<RegisterResponse> {

    final String phone;
    final String password;
    final PhoneRegisterPresenter outer;

    PhoneLoginSubscriber(PhoneRegisterPresenter outer, String signKey, String tag, String phone, String password) {
        super(signKey, tag);
        this.outer = outer;
        this.phone = phone;
        this.password = password;
    }

    @Override
    public void onCompleted() {
        Logger.info("onCompleted");
    }

    @Override
    public void onError(Throwable e) {
        Logger.info(new Exception(e));
        if (outer.view != null) {
            outer.view.onFailure(e.getMessage());
        }
    }

    @Override
    public void onNext(ApiResponse<RegisterResponse> response) {
        outer.onPhoneLoginResult(phone, password, response);
    }
}
