/*
 * Receives the result of an API call whose body is empty. Success and completion are ignored, and
 * only failures reach Logger.logError. The app key and encrypted token go straight to
 * ApiSubscriber.
 */
package com.galneza.controller;

import com.galneza.remote.http.ApiSubscriber;
import com.galneza.remote.http.bean.ApiEmptyBean;
import com.galneza.remote.http.model.ApiResponse;
import com.galneza.utils.Logger;

class ErrorLogSubscriber extends ApiSubscriber<ApiEmptyBean> {
    final SjyxSDK sdk;

    ErrorLogSubscriber(SjyxSDK controller, String appKey, String encryptToken) {
        super(appKey, encryptToken);
        this.sdk = controller;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable th) {
        Logger.logError(th);
    }

    @Override
    public void onNext(ApiResponse<ApiEmptyBean> apiResponse) {
    }
}
