/*
 * Routes the init reply for LoginPresenter. onNext hands it to onInitResult, while onError logs
 * and asks the view to reload instead of showing a message, the same reaction onInitResult has to
 * an unsuccessful response.
 */
package com.galneza.module.auth.presenter;

import com.galneza.remote.bean.AuthInfo;
import com.galneza.remote.http.ApiSubscriber;
import com.galneza.remote.http.model.ApiResponse;
import com.galneza.utils.Logger;

class InitSubscriber extends ApiSubscriber<AuthInfo> {

    final LoginPresenter outer;

    InitSubscriber(LoginPresenter outer, String signKey, String tag) {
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
            outer.view.onReload();
        }
    }

    @Override
    public void onNext(ApiResponse<AuthInfo> response) {
        outer.onInitResult(response);
    }

}
