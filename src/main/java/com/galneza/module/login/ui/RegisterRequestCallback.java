/*
 * Subscriber for the register report request whose three callbacks only write the outcome to the
 * log and never touch the fragment's views.
 */
package com.galneza.module.login.ui;

import com.galneza.remote.http.ApiSubscriber;
import com.galneza.remote.http.model.ApiResponse;
import com.galneza.utils.Logger;

/**
 * 注册上报的结果，只记录日志。
 */
class RegisterRequestCallback extends ApiSubscriber<String> {
    final RegisterFragment fragment;

    /**
     * appKey and encryptToken go unchanged to ApiSubscriber, which receives the response with
     * them.
     */
    RegisterRequestCallback(RegisterFragment fragment, String appKey, String encryptToken) {
        super(appKey, encryptToken);
        this.fragment = fragment;
    }

    @Override
    public void onCompleted() {
        Logger.info("onCompleted");
    }

    @Override
    public void onError(Throwable e) {
        Logger.error(e);
    }

    @Override
    public void onNext(ApiResponse<String> response) {
        Logger.debug(response);
    }
}
