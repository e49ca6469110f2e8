/*
 * Returns the phone-info reply to PhoneRegisterPresenter along with the parameter map the request
 * was built from. This lets onPhoneInfoResult pass those same parameters to the view. Errors are
 * logged and reported through the view's onFailure when a view is set.
 */
package com.galneza.module.auth.presenter;

import com.galneza.remote.http.ApiSubscriber;
import com.galneza.remote.http.model.ApiResponse;
import com.galneza.utils.Logger;

import java.util.HashMap;

import org.json.JSONObject;

class PhoneInfoSubscriber extends ApiSubscriber<JSONObject> {

    /**
     * The exact map sent with the request, kept so the result handler can forward it unchanged.
     */
    final HashMap params;

    final PhoneRegisterPresenter outer;

    PhoneInfoSubscriber(PhoneRegisterPresenter outer, String signKey, String tag, HashMap params) {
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
        outer.onPhoneInfoResult(response, params);
    }

}
