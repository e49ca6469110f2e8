/*
 * Contract PayFragment calls for the channel-side requests. Each method starts an asynchronous
 * request whose reply comes back through ChannelView, and cancel stops the pending ones.
 */
package com.galneza.module.pay.contract;

import android.content.Context;

import com.galneza.common.PaymentInfo;
import com.galneza.remote.bean.PayConfig;

/**
 * Requests of the cashier: channels, coupons, platform coin, charge and the order itself.
 */
public interface ChannelController {
    void start();

    void loadChannelList(Context context, PaymentInfo paymentInfo);

    void loadCouponList(Context context, PaymentInfo paymentInfo);

    /**
     * code names the coin account; the cashier passes "platform".
     */
    void loadCoin(PaymentInfo paymentInfo, String code);

    void charge(Context context, String channel, String appChannel, PaymentInfo paymentInfo);

    void pay(Context context, PayConfig payConfig, PaymentInfo paymentInfo);

    /**
     * Called from PayFragment.onDestroy, so no reply should reach a destroyed view.
     */
    void cancel();
}
