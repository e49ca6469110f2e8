/*
 * Callbacks PaymentPresenter uses to report an order, a notice, a limit status or an error to the
 * cashier.
 */
package com.galneza.module.pay.contract;

import android.app.Activity;

import com.galneza.remote.bean.Notice;
import com.galneza.remote.bean.PaymentResult;

/**
 * The cashier as PaymentPresenter sees it.
 */
public interface PaymentView {
    /**
     * Gives the view the controller it later calls pay and cancel on.
     */
    void attach(PaymentController controller);

    Activity getActivity();

    void showPayment(PaymentResult result);

    void showNotice(Notice notice);

    // 3, 5 or 4: the minors' pay-limit dialog types
    void showStatus(int type);

    void showError(String message);
}
