/*
 * Runs a payment for a PaymentView. pay resolves which PayConfig to send, computes the amount with
 * a validated coupon, submits the request through RemoteClient and subscribes one of two reused
 * subscribers based on the config type. Balance payments return a PaymentResult and other payments
 * return a Notice. Both handlers show a dialog with the saved amount and then pass the data to the
 * view, or map error codes to statuses. The PaymentInfo from the last pay call is kept for those
 * dialogs, and the last request is kept for cancel.
 */
package com.galneza.module.pay;

import android.content.Context;

import com.galneza.common.PaymentInfo;
import com.galneza.config.AppConfig;
import com.galneza.module.pay.CouponValidator;
import com.galneza.module.pay.contract.PaymentController;
import com.galneza.module.pay.contract.PaymentView;
import com.galneza.remote.RemoteClient;
import com.galneza.remote.bean.ErrorResponse;
import com.galneza.remote.bean.Notice;
import com.galneza.remote.bean.PayConfig;
import com.galneza.remote.bean.PaymentResult;
import com.galneza.remote.http.ApiResult;
import com.galneza.remote.http.ApiSubscriber;
import com.galneza.remote.http.ParamSigner;
import com.galneza.remote.http.RequestService;
import com.galneza.remote.http.ServiceFactory;
import com.galneza.remote.http.model.ApiResponse;
import com.galneza.remote.params.RequestParamsBuilder;
import com.galneza.utils.DialogUtils;
import com.galneza.utils.Logger;

import java.util.HashMap;
import java.util.List;

public class PaymentPresenter implements PaymentController {
    PaymentView view;
    ParamSigner api;
    PaymentInfo paymentInfo;
    private ApiResult request;
    /**
     * Both subscribers are built once with the global app key and reused on every pay call.
     */
    private ApiSubscriber<Notice> noticeSubscriber = new NoticeSubscriber(this, AppConfig.appKey, AppConfig.EncryptToken);
    private ApiSubscriber<PaymentResult> balanceSubscriber = new PaymentResultSubscriber(this, AppConfig.appKey, AppConfig.EncryptToken);

    public PaymentPresenter(PaymentView view) {
        this.view = view;
        this.view.attach(this);
        api = ServiceFactory.getInstance().getService(RequestService.class);
    }

    /**
     * The discount is taken only when CouponValidator accepts the coupon: amount 30 with an
     * accepted discount of 5 gives 25, and with a rejected coupon it stays 30.
     */
    private float computeAmount(PaymentInfo paymentInfo) {
        if (paymentInfo != null) {
            if (paymentInfo.getCoupon() != null && CouponValidator.isApplicable(paymentInfo.getCoupon(), paymentInfo)) {
                return paymentInfo.getAmount() - paymentInfo.getCoupon().getDiscount();
            } else {
                return paymentInfo.getAmount();
            }
        }
        return 0;
    }

    /**
     * For a group-type config, returns the first child whose code matches either configured child
     * code, and otherwise the config itself; null gives null.
     */
    private PayConfig pickPayConfig(PayConfig config) {
        if (config != null) {
            Logger.debug("config===" + config);
            Logger.debug("id===" + config.getId());
            if (AppConfig.payTypeGroup.equals(config.getType())) {
                List<PayConfig> configList = config.getChildren();
                if (configList != null) {
                    for (PayConfig child : configList) {
                        if (AppConfig.childCodePrimary.equals(child.getCode()) || AppConfig.childCodeSecondary.equals(child.getCode())) {
                            return child;
                        }
                    }
                }
            }
            return config;
        }
        return null;
    }

    /**
     * A Notice wins when both arguments are given, and the amount shown is the undiscounted one
     * from the saved PaymentInfo.
     */
    private void showPayment(Notice notice, PaymentResult paymentResult) {
        if (notice != null && paymentInfo != null) {
            DialogUtils.showDialog(view.getActivity(), notice.getText(), "" + paymentInfo.getAmount(), 1, 0);
        } else if (paymentResult != null && paymentInfo != null) {
            DialogUtils.showDialog(view.getActivity(), paymentResult.getDisplayText(), "" + paymentInfo.getAmount(), 1, 0);
        }
    }

    @Override
    public void start() {

    }

    @Override
    public void pay(Context context, PayConfig config, PaymentInfo paymentInfo) {
        // If either argument is null, a fixed error is shown and nothing is sent.
        if (paymentInfo != null && config != null) {
            this.paymentInfo = paymentInfo;
            final PayConfig payConfig = pickPayConfig(config);
            HashMap params = RequestParamsBuilder.buildPaymentParams(context, AppConfig.payParam, paymentInfo,
                    computeAmount(paymentInfo), payConfig.getChannelKey());
            request = RemoteClient.getInstance().submitPayment(paymentInfo.getUid(), "" + paymentInfo.getAppId(),
                    paymentInfo.getAppKey(), params);
            // The subscriber is chosen from the type of the original config, not of the picked
            // child.
            if (AppConfig.payTypeBalance.equals(config.getType())) {
                request.subscribe(balanceSubscriber);
            } else {
                request.subscribe(noticeSubscriber);
            }
        } else if (view != null) {
            view.showError("未能获取到参数");
        }
    }

    @Override
    public void cancel() {
        if (request != null) {
            request.unsubscribe();
        }
    }

    /**
     * When handleErrorCode recognizes the code, the empty branch ends handling, because the view
     * already shows a status.
     */
    void handleBalanceResult(ApiResponse<PaymentResult> response) {
        if (view == null || response == null) {
            return;
        }
        if (response.isSuccess()) {
            showPayment(null, response.getData());
            view.showPayment(response.getData());
        } else if (response.getData() != null && handleErrorCode(response.getData())) {
        } else {
            view.showError(response.getMessage());
        }
    }

    /**
     * Codes 1, 2 and 3 map to statuses 3, 5 and 4; a true result means the generic error is
     * skipped.
     */
    private boolean handleErrorCode(ErrorResponse errorResponse) {
        if (errorResponse == null) {
            return false;
        }
        if (errorResponse.code == 1) {
            view.showStatus(3);
            return true;
        }
        if (errorResponse.code == 2) {
            view.showStatus(5);
            return true;
        }
        if (errorResponse.code == 3) {
            view.showStatus(4);
            return true;
        }
        return false;
    }

    /**
     * On success the dialog is shown before the Notice is handed to the view.
     */
    final void handleNoticeResult(ApiResponse<Notice> response) {
        if (view == null || response == null) {
            return;
        }
        if (response.isSuccess()) {
            showPayment(response.getData(), null);
            view.showNotice(response.getData());
        } else {
            if (response.getData() != null && handleErrorCode(response.getData())) {
                return;
            } else {
                view.showError(response.getMessage());
            }
        }
    }
}
