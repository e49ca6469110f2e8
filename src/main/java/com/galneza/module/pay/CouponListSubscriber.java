/*
 * Subscriber for the coupon list of one order. It keeps the PaymentInfo the request was made for
 * and passes it with the response to ChannelPresenter.handleCouponListResult. A transport error is
 * logged and reaches the view as a coupon-list error.
 */
package com.galneza.module.pay;

import com.galneza.common.PaymentInfo;
import com.galneza.remote.bean.CouponList;
import com.galneza.remote.http.ApiSubscriber;
import com.galneza.remote.http.model.ApiResponse;
import com.galneza.utils.Logger;

/**
 * Carries the paymentInfo of the coupon request, so handleCouponListResult checks coupons against
 * that order.
 */
class CouponListSubscriber extends ApiSubscriber<CouponList> {
    final ChannelPresenter presenter;
    /**
     * Captured at construction, so a later change to the cashier's order does not affect how this
     * response is checked.
     */
    final PaymentInfo paymentInfo;

    CouponListSubscriber(ChannelPresenter presenter, String key, String iv, PaymentInfo paymentInfo) {
        super(key, iv);
        this.presenter = presenter;
        this.paymentInfo = paymentInfo;
    }

    @Override
    public void onCompleted() {
        Logger.info("onCompleted");
    }

    @Override
    public void onError(Throwable e) {
        Logger.printStackTrace(e);
        // Errors go to showCouponListError, not showError.
        if (presenter.view != null) {
            presenter.view.showCouponListError(e.getMessage());
        }
    }

    @Override
    public void onNext(ApiResponse<CouponList> couponListApiResponse) {
        // The response and the order travel together, so the presenter can test each coupon with
        // CouponValidator.
        presenter.handleCouponListResult(couponListApiResponse, paymentInfo);
    }
}
