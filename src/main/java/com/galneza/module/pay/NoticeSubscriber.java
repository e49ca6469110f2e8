/*
 * Subscriber for a notice request made by PaymentPresenter. It passes every response to the
 * presenter and shows transport errors on the view.
 */
package com.galneza.module.pay;

import com.galneza.remote.bean.Notice;
import com.galneza.remote.http.ApiSubscriber;
import com.galneza.remote.http.model.ApiResponse;

/**
 * Routes notice responses to handleNoticeResult. Transport errors go to the view as their message,
 * with nothing logged.
 */
class NoticeSubscriber extends ApiSubscriber<Notice> {
    final PaymentPresenter presenter;

    NoticeSubscriber(PaymentPresenter presenter, String key, String iv) {
        super(key, iv);
        this.presenter = presenter;
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        // The message is dropped when the presenter no longer has a view.
        if (presenter.view != null) {
            presenter.view.showError(e.getMessage());
        }
    }

    @Override
    public void onNext(ApiResponse<Notice> noticeApiResponse) {
        // Success and failure codes alike are decided by handleNoticeResult.
        presenter.handleNoticeResult(noticeApiResponse);
    }
}
