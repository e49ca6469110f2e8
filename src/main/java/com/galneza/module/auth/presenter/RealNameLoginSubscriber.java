/*
 * Keeps the caller's request params so that onNext can hand them, together with the response, to
 * PhoneRegisterPresenter.onRealNameLoginResult. Errors reach view.onFailure only while a view is
 * attached.
 */
package com.galneza.module.auth.presenter;

import com.galneza.remote.http.ApiSubscriber;
import com.galneza.remote.http.model.ApiResponse;
import com.galneza.utils.Logger;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 需要实名时账号注册前的检查。返回内容不读，原请求参数交回页面继续实名注册。
 */
class RealNameLoginSubscriber extends ApiSubscriber<JSONObject> {

    /**
     * A raw HashMap held by reference, so changes the caller makes to it before the response
     * arrives are what the presenter receives.
     */
    final HashMap params;

    final PhoneRegisterPresenter outer;

    RealNameLoginSubscriber(PhoneRegisterPresenter outer, String signKey, String tag, HashMap params) {
        super(signKey, tag);
        this.outer = outer;
        this.params = params;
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
    public void onNext(ApiResponse<JSONObject> response) {
        outer.onRealNameLoginResult(response, params);
    }
}
