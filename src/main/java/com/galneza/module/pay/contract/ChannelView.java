/*
 * Callbacks ChannelPresenter uses to reach the cashier. attach hands over the controller,
 * getActivity supplies the context for requests, and the show methods deliver each reply.
 */
package com.galneza.module.pay.contract;

import android.app.Activity;

import com.galneza.remote.bean.CoinInfo;
import com.galneza.remote.bean.Coupon;
import com.galneza.remote.bean.CouponList;
import com.galneza.remote.bean.PayConfig;
import com.galneza.remote.bean.PayOrder;

import java.util.List;

/**
 * The cashier as ChannelPresenter sees it.
 */
public interface ChannelView {
    /**
     * Called by the presenter so that the view can send its requests back.
     */
    void attach(ChannelController controller);

    Activity getActivity();

    /**
     * The list replaces any channels shown earlier.
     */
    void showPayConfigs(String message, List<PayConfig> configs);

    void showCouponList(CouponList couponList, String message);

    // null when no coupon applies
    void showCoupon(Coupon coupon);

    void showCoin(CoinInfo coinInfo);

    void showText(String text);

    void showOrder(PayOrder order);

    // 3, 5 or 4: the minors' pay-limit dialog types
    void showStatus(int type);

    void showError(String message);

    /**
     * Kept apart from showError so a failed coupon load can be handled without blocking payment.
     */
    void showCouponListError(String message);
}
