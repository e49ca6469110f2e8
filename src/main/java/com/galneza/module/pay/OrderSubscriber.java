package com.galneza.module.pay;

import com.galneza.common.PaymentInfo;
import com.galneza.remote.bean.CouponList;
import com.galneza.remote.http.ApiSubscriber;
import com.galneza.remote.http.model.ApiResponse;
import com.galneza.utils.Logger;

/**
 * Carries the paymentInfo of the coupon request, so handleOrderResult checks coupons against that
 * order.
 */
class OrderSubscriber extends ApiSubscriber<CouponList> {
    final ChannelPresenter presenter;
    final PaymentInfo paymentInfo;

    OrderSubscriber(ChannelPresenter presenter, String key, String iv, PaymentInfo payOrder) {
        super(key, iv);
        this.presenter = presenter;
        this.paymentInfo = payOrder;
    }

    @Override
    public void onCompleted() {
        Logger.info("onCompleted");
    }

    @Override
    public void onError(Throwable e) {
        Logger.printStackTrace(e);
        // Errors go to showOrderError, not showError.
        if (presenter.view != null) {
            presenter.view.showOrderError(e.getMessage());
        }
    }

    @Override
    public void onNext(ApiResponse<CouponList> couponListApiResponse) {
        presenter.handleOrderResult(couponListApiResponse, paymentInfo);
    }
}
