/*
 * Subscriber for a charge that answers with plain text. It logs completion and errors, passes
 * responses to ChannelPresenter.handleStringResult, and shows errors on the view.
 */
package com.galneza.module.pay;

import com.galneza.remote.http.ApiSubscriber;
import com.galneza.remote.http.model.ApiResponse;
import com.galneza.utils.Logger;

/**
 * Routes a plain-text charge reply to handleStringResult.
 */
class StringSubscriber extends ApiSubscriber<String> {
    final ChannelPresenter presenter;

    StringSubscriber(ChannelPresenter presenter, String key, String iv) {
        super(key, iv);
        this.presenter = presenter;
    }

    @Override
    public void onCompleted() {
        Logger.info("onCompleted");
    }

    @Override
    public void onError(Throwable e) {
        Logger.printStackTrace(e);
        // Logged first, so the stack trace is kept even when no view remains to show the message.
        if (presenter.view != null) {
            presenter.view.showError(e.getMessage());
        }
    }

    @Override
    public void onNext(ApiResponse<String> stringApiResponse) {
        // The whole response goes on unchanged.
        presenter.handleStringResult(stringApiResponse);
    }
}
