/*
 * Forwards the DetailInfo response of a give or platform payment to
 * ChannelPresenter.handleDetailResult.
 */
package com.galneza.module.pay;

import com.galneza.remote.bean.DetailInfo;
import com.galneza.remote.http.ApiSubscriber;
import com.galneza.remote.http.model.ApiResponse;
import com.galneza.utils.Logger;

class DetailSubscriber extends ApiSubscriber<DetailInfo> {
    final ChannelPresenter presenter;

    DetailSubscriber(ChannelPresenter presenter, String key, String iv) {
        super(key, iv);
        this.presenter = presenter;
    }

    @Override
    public void onCompleted() {
        Logger.info("onCompleted");
    }

    @Override
    public void onError(Throwable e) {
        // The stack trace is logged first, then the exception message is shown when a view is
        // attached.
        Logger.printStackTrace(e);
        if (presenter.view != null) {
            presenter.view.showError(e.getMessage());
        }
    }

    @Override
    public void onNext(ApiResponse<DetailInfo> detailInfoApiResponse) {
        presenter.handleDetailResult(detailInfoApiResponse);
    }
}
