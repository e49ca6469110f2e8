/*
 * Hands the phone registration reply to PhoneRegisterPresenter.onPhoneRegisterResult with the
 * account given by registerPhoneWithCode, so the view's success callback can include it. On error,
 * the throwable is logged and its message sent to the view's onFailure when a view is set.
 */
package com.galneza.module.auth.presenter;

import com.galneza.remote.bean.RegisterResponse;
import com.galneza.remote.http.ApiSubscriber;
import com.galneza.remote.http.model.ApiResponse;
import com.galneza.utils.Logger;

/**
 * @see PhoneRegisterPresenter
 */
class PhoneRegisterSubscriber extends ApiSubscriber<RegisterResponse> {

    final String account;
    final PhoneRegisterPresenter outer;

    PhoneRegisterSubscriber(PhoneRegisterPresenter outer, String signKey, String tag, String account) {
        super(signKey, tag);
        this.outer = outer;
        this.account = account;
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
        outer.onPhoneRegisterResult(response, account);
    }

}
