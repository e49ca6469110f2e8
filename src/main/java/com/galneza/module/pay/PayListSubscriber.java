/*
 * Forwards the PayConfigList response of a charge made with a non-zero chargeMode to
 * ChannelPresenter.handlePayListResult.
 */
package com.galneza.module.pay;

import com.galneza.remote.bean.PayConfigList;
import com.galneza.remote.http.ApiSubscriber;
import com.galneza.remote.http.model.ApiResponse;
import com.galneza.utils.Logger;

class PayListSubscriber extends ApiSubscriber<PayConfigList> {
    final ChannelPresenter presenter;

    PayListSubscriber(ChannelPresenter presenter, String key, String iv) {
        super(key, iv);
        this.presenter = presenter;
    }

    @Override
    public void onCompleted() {
        Logger.info("onCompleted");
    }

    @Override
    public void onError(Throwable e) {
        // The throwable is wrapped in a new Exception for logging; its own message then goes to
        // the view when one is attached.
        Logger.error(new Exception(e));
        if (presenter.view != null) {
            presenter.view.showError(e.getMessage());
        }
    }

    @Override
    public void onNext(ApiResponse<PayConfigList> payConfigListApiResponse) {
        presenter.handlePayListResult(payConfigListApiResponse);
    }
}
