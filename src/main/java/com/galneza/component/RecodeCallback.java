/*
 * Subscriber for the update-record request. Key and token go to ApiSubscriber, and both the reply
 * and any error only reach Logger.debug; nothing is retried or shown to the player.
 */
package com.galneza.component;

import com.galneza.remote.http.ApiSubscriber;
import com.galneza.remote.http.bean.ApiEmptyBean;
import com.galneza.remote.http.model.ApiResponse;
import com.galneza.utils.Logger;

/**
 * The update record (downloaded / installed) is only logged.
 */
class RecodeCallback extends ApiSubscriber<ApiEmptyBean> {
    final UpdateNaticeLogic logic;

    RecodeCallback(UpdateNaticeLogic logic, String key, String token) {
        super(key, token);
        this.logic = logic;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        Logger.debug(e);
    }

    @Override
    public void onNext(ApiResponse<ApiEmptyBean> response) {
        Logger.debug("recordSdkUpdate " + response);
    }
}
