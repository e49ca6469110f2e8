/*
 * Contract for PaymentPresenter: pay places the order, and cancel stops the pending request.
 */
package com.galneza.module.pay.contract;

import android.content.Context;

import com.galneza.common.PaymentInfo;
import com.galneza.remote.bean.PayConfig;

/**
 * Places an order through a channel group or the balance channel.
 */
public interface PaymentController {
    void start();

    void pay(Context context, PayConfig payConfig, PaymentInfo paymentInfo);

    void cancel();
}
