/*
 * Subscriber for string API responses that need no handling. The response is logged at info level,
 * errors log their message, and completion does nothing.
 */
package com.galneza.controller;

import com.galneza.remote.http.ApiSubscriber;
import com.galneza.remote.http.model.ApiResponse;
import com.galneza.utils.Logger;

final class StringResultSubscriber extends ApiSubscriber<String> {
    StringResultSubscriber(String appKey, String encryptToken) {
        super(appKey, encryptToken);
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        Logger.debug(e.getMessage());
    }

    @Override
    public void onNext(ApiResponse<String> response) {
        Logger.info(response);
    }
}
