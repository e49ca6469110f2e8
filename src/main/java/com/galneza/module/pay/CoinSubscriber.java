/*
 * Receives the coin response and forwards it to ChannelPresenter.handleCoinResult; a transport
 * error shows a fixed message when a view is attached.
 */
package com.galneza.module.pay;

import com.galneza.remote.bean.CoinInfo;
import com.galneza.remote.http.ApiSubscriber;
import com.galneza.remote.http.model.ApiResponse;

class CoinSubscriber extends ApiSubscriber<CoinInfo> {
    final ChannelPresenter presenter;

    CoinSubscriber(ChannelPresenter presenter, String key, String iv) {
        super(key, iv);
        this.presenter = presenter;
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        if (presenter.view != null) {
            // Only the fixed text reaches the view, and the throwable is not logged.
            presenter.view.showError("获取平台币失败");
        }
    }

    @Override
    public void onNext(ApiResponse<CoinInfo> coinInfoApiResponse) {
        presenter.handleCoinResult(coinInfoApiResponse);
    }
}
