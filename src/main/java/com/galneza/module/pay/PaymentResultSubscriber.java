/*
 * Subscriber for a payment placed by PaymentPresenter. It passes every response to
 * handleBalanceResult.
 */
package com.galneza.module.pay;

import com.galneza.remote.bean.PaymentResult;
import com.galneza.remote.http.ApiSubscriber;
import com.galneza.remote.http.model.ApiResponse;

/**
 * Routes payment results to handleBalanceResult. Transport errors show their message on the view
 * when one is attached.
 */
class PaymentResultSubscriber extends ApiSubscriber<PaymentResult> {
    final PaymentPresenter presenter;

    PaymentResultSubscriber(PaymentPresenter presenter, String key, String iv) {
        super(key, iv);
        this.presenter = presenter;
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        // A detached view means the error is neither shown nor logged.
        if (presenter.view != null) {
            presenter.view.showError(e.getMessage());
        }
    }

    @Override
    public void onNext(ApiResponse<PaymentResult> balanceApiResponse) {
        // Success and failure codes are both judged by the presenter, not here.
        presenter.handleBalanceResult(balanceApiResponse);
    }
}
