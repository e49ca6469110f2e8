/*
 * Subscriber for the security-question check. onNext delegates to AccountPresenter.onStringResult,
 * and onError logs the exception and reports its message to the view if one is still attached.
 */
package com.galneza.module.auth.presenter;

import com.galneza.remote.http.ApiSubscriber;
import com.galneza.remote.http.model.ApiResponse;
import com.galneza.utils.Logger;

/**
 * 密保验证的结果，只有服务器消息交给页面。
 */
class TokenSubscriber extends ApiSubscriber<String> {

    final AccountPresenter outer;

    TokenSubscriber(AccountPresenter outer, String signKey, String tag) {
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
    public void onNext(ApiResponse<String> response) {
        outer.onStringResult(response);
    }
}
