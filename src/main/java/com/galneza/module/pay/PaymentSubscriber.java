package com.galneza.module.pay;

import com.galneza.remote.bean.Notice;
import com.galneza.remote.http.ApiSubscriber;
import com.galneza.remote.http.model.ApiResponse;

/**
 * Routes notice responses to handleConfigResult. Transport errors go to the view as their message,
 * with nothing logged.
 */
class PaymentSubscriber extends ApiSubscriber<Notice> {
    final PaymentPresenter presenter;

    PaymentSubscriber(PaymentPresenter presenter, String key, String iv) {
        super(key, iv);
        this.presenter = presenter;
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        if (presenter.view != null) {
            presenter.view.showError(e.getMessage());
        }
    }

    @Override
    public void onNext(ApiResponse<Notice> noticeApiResponse) {
        presenter.handleConfigResult(noticeApiResponse);
    }
}
