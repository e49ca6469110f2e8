/*
 * Subscriber for the pay channel list. Every response, successful or not, goes to
 * ChannelPresenter.handleChannelList. A transport error is logged and shown on the presenter's
 * view.
 */
package com.galneza.module.pay;

import com.galneza.remote.bean.PayConfig;
import com.galneza.remote.http.ApiSubscriber;
import com.galneza.remote.http.model.ApiResponse;
import com.galneza.utils.Logger;

import java.util.List;

/**
 * Routes the channel list to handleChannelList.
 */
class ChannelListSubscriber extends ApiSubscriber<List<PayConfig>> {
    final ChannelPresenter presenter;

    ChannelListSubscriber(ChannelPresenter presenter, String key, String iv) {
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
        // The view may already be detached, e.g. after the cashier was closed, so the message is
        // dropped instead of shown.
        if (presenter.view != null) {
            presenter.view.showError(e.getMessage());
        }
    }

    @Override
    public void onNext(ApiResponse<List<PayConfig>> listApiResponse) {
        // The whole response, including its status, is passed on, so the presenter decides what a
        // failed reply means.
        presenter.handleChannelList(listApiResponse);
    }
}
