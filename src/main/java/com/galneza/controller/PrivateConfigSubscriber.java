/*
 * A successful response with data stores privateSetting and privateOption in AppConfig, then shows
 * the privacy dialog through the SDK. Errors fall back to the SDK's permission check instead.
 */
package com.galneza.controller;

import com.galneza.config.AppConfig;
import com.galneza.remote.bean.ConfigBean;
import com.galneza.remote.http.ApiSubscriber;
import com.galneza.remote.http.model.ApiResponse;
import com.galneza.utils.Logger;

import java.io.IOException;

class PrivateConfigSubscriber extends ApiSubscriber<ConfigBean> {

    final SjyxSDK sdk;

    PrivateConfigSubscriber(SjyxSDK sdk, String appKey, String encryptToken) {
        super(appKey, encryptToken);
        this.sdk = sdk;
    }

    @Override
    public void onCompleted() {
        Logger.info("onCompleted");
    }

    @Override
    public void onError(Throwable e) {
        Logger.info(e);
        this.sdk.checkPermissions();
    }

    /**
     * Network failures take the same fallback path as other errors.
     */
    @Override
    public void networkError(IOException e) {
        onError(e);
    }

    @Override
    public void onNext(ApiResponse<ConfigBean> response) {
        if (response.success && response.getData() != null) {
            AppConfig.privateSetting = response.getData().privateSetting;
            AppConfig.privateOption = response.getData().privateOption;
            this.sdk.showPrivate();
        }
    }
}
