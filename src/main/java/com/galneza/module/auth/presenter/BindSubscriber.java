/*
 * signKey and tag go unchanged to ApiSubscriber. Every response goes to
 * AccountPresenter.onBindResult. A transport error is logged and its message goes to
 * view.onFailure, skipped once the view is null.
 */
package com.galneza.module.auth.presenter;

import com.galneza.remote.http.ApiSubscriber;
import com.galneza.remote.http.model.ApiResponse;
import com.galneza.utils.Logger;

/**
 * 绑定手机号的结果，成功走 onSuccess，失败走 onFailure，只带服务器消息。
 */
class BindSubscriber extends ApiSubscriber<String> {

    final AccountPresenter outer;

    BindSubscriber(AccountPresenter outer, String signKey, String tag) {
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
        outer.onBindResult(response);
    }
}
