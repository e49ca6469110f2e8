/*
 * Subscriber for an order placed by ChannelPresenter. It passes every response to
 * handlePayOrderResult and shows transport errors on the view.
 */
package com.galneza.module.pay;

import com.galneza.remote.bean.PayOrder;
import com.galneza.remote.http.ApiSubscriber;
import com.galneza.remote.http.model.ApiResponse;

/**
 * Routes order responses to handlePayOrderResult. Transport errors show their message on the view
 * and are not logged.
 */
class PayOrderSubscriber extends ApiSubscriber<PayOrder> {
    final ChannelPresenter presenter;

    PayOrderSubscriber(ChannelPresenter presenter, String key, String iv) {
        super(key, iv);
        this.presenter = presenter;
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        // The message is dropped when the presenter's view is gone.
        if (presenter.view != null) {
            presenter.view.showError(e.getMessage());
        }
    }

    @Override
    public void onNext(ApiResponse<PayOrder> payOrderApiResponse) {
        // The presenter decides whether the order opens a pay page or yields an error.
        presenter.handlePayOrderResult(payOrderApiResponse);
    }
}
