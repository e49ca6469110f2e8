/*
 * Drives the payment-channel screen for a ChannelView. Each public action builds request
 * parameters with RequestParamsBuilder, submits them through the RemoteClient singleton and
 * subscribes a subscriber constructed with this presenter. The package-private handle methods take
 * the parsed responses and share one shape: drop the result if the view or response is null, show
 * the data on success, and otherwise show the server message or map a known error code to a view
 * status. The latest request is kept in a single field so cancel can unsubscribe it. pay stores
 * its PaymentInfo so the detail dialog can show the amount when the response arrives later.
 */
package com.galneza.module.pay;

import android.content.Context;

import com.galneza.common.PaymentInfo;
import com.galneza.config.AppConfig;
import com.galneza.module.pay.CouponValidator;
import com.galneza.module.pay.contract.ChannelController;
import com.galneza.module.pay.contract.ChannelView;
import com.galneza.remote.RemoteClient;
import com.galneza.remote.bean.CoinInfo;
import com.galneza.remote.bean.Coupon;
import com.galneza.remote.bean.CouponList;
import com.galneza.remote.bean.DetailInfo;
import com.galneza.remote.bean.ErrorResponse;
import com.galneza.remote.bean.PayConfig;
import com.galneza.remote.bean.PayConfigList;
import com.galneza.remote.bean.PayOrder;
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

public class ChannelPresenter implements ChannelController {
    /**
     * Package-visible so the subscriber classes can check and call the view directly; it may be
     * null, and each handle method checks it before use.
     */
    ChannelView view;
    ParamSigner api;
    PaymentInfo paymentInfo;
    /**
     * Holds only the most recent request; each load, pay or charge call overwrites it, so cancel
     * reaches just that one.
     */
    private ApiResult request;
    /**
     * Built once with the global app key and reused for every give or platform payment, unlike the
     * per-call subscribers, which use the app key from the PaymentInfo.
     */
    private ApiSubscriber<DetailInfo> detailSubscriber = new DetailSubscriber(this, AppConfig.appKey, AppConfig.EncryptToken);
    /**
     * Also built once and reused, for payments whose provider is the configured one or shengpay.
     */
    private ApiSubscriber<PayOrder> payOrderSubscriber = new PayOrderSubscriber(this, AppConfig.appKey, AppConfig.EncryptToken);

    public ChannelPresenter(ChannelView view) {
        this.view = view;
        // The view receives this presenter through attach, so it can call the controller methods.
        this.view.attach(this);
        api = ServiceFactory.getInstance().getService(RequestService.class);
    }

    /**
     * Subtracts the coupon discount without checking that the coupon applies: amount 30 with a
     * discount of 5 gives 25, and a null PaymentInfo gives 0. Only loadCoin uses it.
     */
    private float computeAmount(PaymentInfo paymentInfo) {
        if (paymentInfo != null) {
            if (paymentInfo.getCoupon() != null) {
                return paymentInfo.getAmount() - paymentInfo.getCoupon().getDiscount();
            } else {
                return paymentInfo.getAmount();
            }
        }
        return 0;
    }

    /**
     * Handles the wrapped PayConfigList: its configs field is unpacked for showPayConfigs, and
     * missing data shows the server message instead.
     */
    void handlePayListResult(ApiResponse<PayConfigList> response) {
        if (view == null || response == null) {
            return;
        }
        if (response.getData() != null) {
            List<PayConfig> configs = response.getData().configs;
            showPayConfigs(response.getMessage(), configs);
        } else {
            view.showError(response.getMessage());
        }
    }

    void handleCouponListResult(ApiResponse<CouponList> response, PaymentInfo paymentInfo) {
        Logger.log(response);
        if (view == null || response == null) {
            return;
        }
        // The best coupon is chosen before the full list is shown; a response with null data still
        // reaches both view calls.
        selectBestCoupon(response.getData(), paymentInfo);
        view.showCouponList(response.getData(), response.getMessage());
    }

    /**
     * Keeps the applicable coupon with the largest discount. The strict comparison keeps the
     * earliest one on a tie, so discounts 5, 8, 8 select the first 8. With a null list, a null
     * PaymentInfo or no applicable coupon, showCoupon receives null.
     */
    private void selectBestCoupon(CouponList couponList, PaymentInfo paymentInfo) {
        Coupon maxCoupon = null;
        if (couponList != null && paymentInfo != null) {
            for (Coupon coupon : couponList.getCoupons()) {
                if (CouponValidator.isApplicable(coupon, paymentInfo)) {
                    if (maxCoupon == null || coupon.getDiscount() > maxCoupon.getDiscount()) {
                        maxCoupon = coupon;
                    }
                }
            }
        }
        view.showCoupon(maxCoupon);
    }

    @Override
    public void loadCouponList(Context context, PaymentInfo paymentInfo) {
        HashMap params = RequestParamsBuilder.buildCouponListParams(context, paymentInfo.getAppId(), paymentInfo.getUid(),
                AppConfig.couponParam);
        request = RemoteClient.getInstance().submitCouponList(paymentInfo.getUid(), "" + paymentInfo.getAppId(),
                paymentInfo.getAppKey(), params);
        // The PaymentInfo goes to the subscriber along with its app key, giving the result handler
        // the payment to check coupons against.
        request.subscribe(new CouponListSubscriber(this, paymentInfo.getAppKey(), AppConfig.EncryptToken, paymentInfo));
    }

    @Override
    public void start() {

    }

    @Override
    public void pay(Context context, final PayConfig payConfig, PaymentInfo paymentInfo) {
        // Kept for showDetailDialog when the detail response arrives.
        this.paymentInfo = paymentInfo;
        // Same arithmetic as computeAmount but inline: 50 with a discount of 10 posts 40. The
        // dialog later shows the undiscounted amount.
        float postAmount = (paymentInfo.getCoupon() != null) ? paymentInfo.getAmount() - paymentInfo.getCoupon().getDiscount()
                : paymentInfo.getAmount();
        HashMap params = RequestParamsBuilder.buildPaymentParams(context, AppConfig.payParam, paymentInfo,
                postAmount, payConfig.getChannelKey());
        request = RemoteClient.getInstance().submitPayment(paymentInfo.getUid(), "" + paymentInfo.getAppId(),
                paymentInfo.getAppKey(), params);
        // The give and platform codes expect a DetailInfo response, and the configured provider or
        // shengpay expect a PayOrder. A config that matches neither leaves the request with no
        // subscriber.
        if ("give".equals(payConfig.getCode()) || "platform".equals(payConfig.getCode())) {
            request.subscribe(detailSubscriber);
        } else if (AppConfig.payProvider.equals(payConfig.getProvider()) || "shengpay".equals(payConfig.getProvider())) {
            request.subscribe(payOrderSubscriber);
        }
    }

    @Override
    public void loadCoin(PaymentInfo paymentInfo, String code) {
        // The coin amount goes through computeAmount, so a coupon's discount is subtracted here
        // too.
        HashMap params = RequestParamsBuilder.buildCoinParams(paymentInfo.getUid(), computeAmount(paymentInfo),
                paymentInfo.getAppId(), code);
        request = RemoteClient.getInstance().submitCoin(paymentInfo.getUid(), "" + paymentInfo.getAppId(),
                paymentInfo.getAppKey(), params);
        request.subscribe(new CoinSubscriber(this, paymentInfo.getAppKey(), AppConfig.EncryptToken));
    }

    @Override
    public void cancel() {
        // The null check covers a cancel made before any request has started.
        if (request != null) {
            request.unsubscribe();
        }
    }

    @Override
    public void charge(Context context, String channel, String appChannel, PaymentInfo paymentInfo) {
        // The raw amount is sent as a string, with no coupon discount.
        HashMap params = RequestParamsBuilder.buildChargeParams(context, paymentInfo.getAppId(),
                "" + paymentInfo.getAmount(), channel, appChannel, paymentInfo.getUid());
        request = RemoteClient.getInstance().submitCharge(paymentInfo.getUid(), "" + paymentInfo.getAppId(),
                paymentInfo.getAppKey(), params);
        // chargeMode picks the response shape: any non-zero value expects a pay-config list, and
        // zero expects a plain string.
        if (AppConfig.chargeMode != 0) {
            request.subscribe(new PayListSubscriber(this, paymentInfo.getAppKey(), AppConfig.EncryptToken));
        } else {
            request.subscribe(new StringSubscriber(this, paymentInfo.getAppKey(), AppConfig.EncryptToken));
        }
    }

    /**
     * On success the CoinInfo goes to the view; otherwise the server message is shown.
     */
    final void handleCoinResult(ApiResponse<CoinInfo> response) {
        if (view == null || response == null) {
            return;
        }
        if (response.isSuccess()) {
            view.showCoin(response.getData());
        } else view.showError(response.getMessage());
    }

    /**
     * Uses the PaymentInfo saved by pay; without an earlier pay call nothing is shown.
     */
    private void showDetailDialog(DetailInfo detailInfo) {
        if (detailInfo != null && paymentInfo != null) {
            DialogUtils.showDialog(view.getActivity(), detailInfo.getText(), "" + paymentInfo.getAmount(), 1, 0);
        }
    }

    /**
     * A null list shows the server message, an empty list shows a fixed load-failure text, and a
     * non-empty list goes to the view along with the message.
     */
    private void showPayConfigs(String message, List<PayConfig> configs) {
        if (configs == null) {
            view.showError(message);
            return;
        }
        if (configs.size() > 0) {
            view.showPayConfigs(message, configs);
        } else {
            view.showError("加载数据失败");
        }
    }

    /**
     * Maps server codes to view statuses: 1 to 3, 2 to 5 and 3 to 4. It returns true once a status
     * is shown, so the caller skips the generic error; a null value or any other code returns
     * false.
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
     * Same flow as handlePayListResult, but the response data is already the bare list.
     */
    final void handleChannelList(ApiResponse<List<PayConfig>> response) {
        if (view == null || response == null) {
            return;
        }
        if (response.getData() != null) {
            List<PayConfig> configs = response.getData();
            showPayConfigs(response.getMessage(), configs);
        } else {
            view.showError(response.getMessage());
        }
    }

    /**
     * On success the returned string is shown as text; otherwise the server message is shown.
     */
    final void handleStringResult(ApiResponse<String> response) {
        if (view == null || response == null) {
            return;
        }
        if (response.isSuccess()) {
            view.showText(response.getData());
        } else view.showError(response.getMessage());
    }

    /**
     * On success the server message is shown as text, and the DetailInfo text goes into a dialog
     * with the amount. On failure the response data is passed to handleErrorCode as an
     * ErrorResponse, and a recognized code replaces the generic error.
     */
    final void handleDetailResult(ApiResponse<DetailInfo> response) {
        if (view == null || response == null) {
            return;
        }
        if (response.isSuccess()) {
            view.showText(response.getMessage());
            showDetailDialog(response.getData());
        } else {
            if (response.getData() != null && handleErrorCode(response.getData())) {
                return;
            } else {
                view.showError(response.getMessage());
            }
        }
    }

    /**
     * On success the PayOrder goes to the view; a failure follows the same error-code path as
     * handleDetailResult.
     */
    final void handlePayOrderResult(ApiResponse<PayOrder> response) {
        if (view == null || response == null) {
            return;
        }
        if (response.isSuccess()) {
            view.showOrder(response.getData());
        } else {
            if (response.getData() != null && handleErrorCode(response.getData())) {
                return;
            } else {
                view.showError(response.getMessage());
            }
        }
    }

    @Override
    public void loadChannelList(Context context, PaymentInfo paymentInfo) {
        // Parameters are built from the whole PaymentInfo rather than from single fields.
        HashMap params = RequestParamsBuilder.buildChannelListParams(context, paymentInfo);
        request = RemoteClient.getInstance().submitChannelList(paymentInfo.getUid(), "" + paymentInfo.getAppId(),
                paymentInfo.getAppKey(), params);
        request.subscribe(new ChannelListSubscriber(this, paymentInfo.getAppKey(), AppConfig.EncryptToken));
    }
}
