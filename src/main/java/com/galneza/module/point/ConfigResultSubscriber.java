/*
 * Passes each config response from the remote config request to FloatManager.onConfigResponse,
 * which applies it through updateConfig. Errors are only logged. Completion does nothing, so a
 * failed request leaves the current config unchanged.
 */
package com.galneza.module.point;

import com.galneza.remote.bean.FloatConfig;
import com.galneza.remote.http.ApiSubscriber;
import com.galneza.remote.http.model.ApiResponse;
import com.galneza.utils.Logger;

class ConfigResultSubscriber extends ApiSubscriber<FloatConfig> {

    final FloatManager manager;

    ConfigResultSubscriber(FloatManager manager, String appKey, String appSecret) {
        super(appKey, appSecret);
        this.manager = manager;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        Logger.error(e);
    }

    @Override
    public void onNext(ApiResponse<FloatConfig> res) {
        manager.onConfigResponse(res);
    }
}
