/*
 * Receives the result of the real-name popup report sent by showRealNameDialog. The response and
 * errors are only logged, and the dialog queue is not touched.
 */
package com.galneza.controller;

import com.galneza.remote.http.ApiSubscriber;
import com.galneza.remote.http.model.ApiResponse;
import com.galneza.utils.Logger;

class ReportSubscriber extends ApiSubscriber<String> {
    final DialogManager outer;

    ReportSubscriber(DialogManager outer, String appKey, String encryptToken) {
        super(appKey, encryptToken);
        this.outer = outer;
    }

    @Override
    public void onCompleted() {
        Logger.verbose("onCompleted");
    }

    @Override
    public void onError(Throwable e) {
        Logger.debug(e);
    }

    @Override
    public void onNext(ApiResponse<String> response) {
        Logger.info(response.toString());
    }
}
