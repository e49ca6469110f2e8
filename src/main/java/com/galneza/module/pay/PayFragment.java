/*
 * The cashier screen. createContentView reads the PaymentInfo argument, wires a ChannelPresenter
 * and a PaymentPresenter, which call back through attach, and starts the channel, coupon and coin
 * loads. Replies arrive through the ChannelView and PaymentView methods. showPayConfigs builds one
 * button per channel, and a button click goes through runWithConfirm to pay. The chosen coupon is
 * stored in the same PaymentInfo that is later sent with the order. PayManager reports the paid
 * check through onSuccess or onFailure.
 */
package com.galneza.module.pay;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galneza.analysis.AnalysisImpl;
import com.galneza.common.PaymentInfo;
import com.galneza.config.AppConfig;
import com.galneza.module.BasePayFragment;
import com.galneza.module.PayAction;
import com.galneza.module.coupon.dialog.CouponDialog;
import com.galneza.module.coupon.dialog.CouponDialogListener;
import com.galneza.module.pay.contract.ChannelController;
import com.galneza.module.pay.contract.ChannelView;
import com.galneza.module.pay.contract.PaymentController;
import com.galneza.module.pay.contract.PaymentView;
import com.galneza.remote.bean.CoinInfo;
import com.galneza.remote.bean.Coupon;
import com.galneza.remote.bean.CouponList;
import com.galneza.remote.bean.Notice;
import com.galneza.remote.bean.PayConfig;
import com.galneza.remote.bean.PayOrder;
import com.galneza.remote.bean.PaymentResult;
import com.galneza.utils.GameBoxHelper;
import com.galneza.utils.ResourceUtils;
import com.galneza.wight.TimeDialog;

import java.util.List;

/**
 * The cashier: product, amount less the coupon, platform-coin balance and the pay channels. A
 * channel places the order; the close button asks "确认充值完成了？" while the server is asked
 * whether the order is paid, and a paid order closes the cashier with RESULT_OK. A type-2 order
 * re-pays the bill billNo, whose amount only the server knows, so it takes no coupon.
 */
public class PayFragment extends BasePayFragment implements ChannelView, PaymentView, PayManager.ResultListener,
        CouponDialogListener {
    /**
     * Read from the arguments in createContentView and shared by every request, so a coupon set on
     * it travels with the order and the paid check.
     */
    private PaymentInfo paymentInfo;
    private ChannelController channelController;
    private PaymentController paymentController;
    private PayManager payManager;
    /**
     * Stays null for type-2 orders or until the list arrives, and a tap on the coupon label then
     * does nothing.
     */
    private CouponList couponList;
    private TextView amountView;
    private TextView couponView;
    private TextView coinView;
    private LinearLayout channelLayout;

    /**
     * Stores the order under "sj_pay_info". createContentView reads it back under the same key, so
     * the two must match.
     */
    public static PayFragment newInstance(PaymentInfo paymentInfo) {
        PayFragment fragment = new PayFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("sj_pay_info", paymentInfo);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Resolves a view id by its resource name at run time.
     */
    private View find(View view, String name) {
        return view.findViewById(ResourceUtils.getResourceId(getActivity(), name, "id"));
    }

    @Override
    public String getTitle() {
        return "收银台";
    }

    @Override
    public View createContentView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(ResourceUtils.getResourceId(getActivity(), "sjfrg_pay_channel", "layout"), viewGroup, false);
        // paymentInfo is dereferenced straight away, so the argument must be present.
        paymentInfo = getArguments().getParcelable("sj_pay_info");
        ((TextView) find(view, "pay_product")).setText(paymentInfo.getType() == 2 ? "订单号：" + paymentInfo.getBillNo()
                : paymentInfo.getProductname());
        amountView = (TextView) find(view, "pay_amount");
        couponView = (TextView) find(view, "pay_coupon");
        coinView = (TextView) find(view, "pay_coin");
        channelLayout = (LinearLayout) find(view, "pay_channels");
        couponView.setOnClickListener(this);
        // channelController and paymentController are only set through attach. The loads below
        // rely on each presenter attaching itself while it is constructed.
        new ChannelPresenter(this);
        new PaymentPresenter(this);
        payManager = new PayManager(this);
        showAmount();
        channelController.loadChannelList(getActivity(), paymentInfo);
        // The coupon list is only loaded for orders that are not type 2. For type 2 the amount and
        // coupon rows are hidden, so showAmount's text stays unseen.
        if (paymentInfo.getType() != 2) {
            channelController.loadCouponList(getActivity(), paymentInfo);
        } else {
            amountView.setVisibility(View.GONE);
            couponView.setVisibility(View.GONE);
        }
        channelController.loadCoin(paymentInfo, "platform");
        return view;
    }

    /**
     * Shows the amount less the discount of the coupon stored on paymentInfo. For example, amount
     * 100 with a coupon discount of 10 shows 90. With no coupon the full amount shows, and the
     * label reads "不使用代金券".
     */
    private void showAmount() {
        Coupon coupon = paymentInfo.getCoupon();
        amountView.setText("￥" + (paymentInfo.getAmount() - (coupon != null ? coupon.getDiscount() : 0)));
        couponView.setText(coupon != null ? CouponDialog.label(coupon) : "不使用代金券");
    }

    @Override
    public void onClick(View view) {
        // The click is told apart in three ways: the coupon label, a channel button tagged with
        // its PayConfig by showPayConfigs, or anything else, which goes to the base class.
        if (view == couponView) {
            if (couponList != null) {
                // The dialog gets the current coupon so it can mark it, and the choice comes back
                // through onCouponResult.
                CouponDialog.show(paymentInfo, couponList.getCoupons(), paymentInfo.getCoupon(), getFragmentManager(), this);
            }
        } else if (view.getTag() instanceof PayConfig) {
            final PayConfig config = (PayConfig) view.getTag();
            runWithConfirm(new PayAction() {
                @Override
                public void execute() {
                    // pay runs only when runWithConfirm executes the action, so the routing below
                    // happens after the confirmation step.
                    pay(config);
                }
            });
        } else {
            super.onClick(view);
            // After the base class has handled the close button, the order is checked, and
            // onSuccess may then finish the Activity.
            if (view.getId() == ResourceUtils.getResourceId(getActivity(), "paybase_close", "id")) {
                queryOrder();
            }
        }
    }

    // ChannelPresenter places the orders it has a reply for (gift or platform-coin code, the pay
    // provider); PaymentPresenter the others, e.g. a channel group, whose child it picks.
    private void pay(PayConfig config) {
        if ("give".equals(config.getCode()) || "platform".equals(config.getCode())
                || AppConfig.payProvider.equals(config.getProvider()) || "shengpay".equals(config.getProvider())) {
            channelController.pay(getActivity(), config, paymentInfo);
        } else {
            paymentController.pay(getActivity(), config, paymentInfo);
        }
    }

    // The question was closed: its answer is no longer awaited.
    @Override
    protected void onLoadingDismiss() {
        payManager.cancel();
    }

    public void queryOrder() {
        // When the fragment is detached, no query is sent and no result will arrive.
        if (getActivity() != null) {
            payManager.queryOrder(getActivity(), paymentInfo);
        }
    }

    @Override
    public void onSuccess(String title, String content) {
        // The Activity is read once, so a detached fragment returns before the loading dialog or
        // toast is touched.
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        // The result is reported in a fixed order: the loading is hidden and the title toasted,
        // the purchase is logged with the order, and RESULT_OK is set before finish so the caller
        // receives it.
        hideLoading();
        Toast.makeText(activity, title, Toast.LENGTH_SHORT).show();
        AnalysisImpl.purchase(paymentInfo);
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }

    @Override
    public void onFailure(String message) {
        // A null or empty message hides the loading without a toast, because showError ignores
        // such messages.
        hideLoading();
        showError(message);
    }

    @Override
    public void onCouponResult(CouponDialog dialog, Coupon coupon) {
        // A null coupon clears the selection and restores the full amount.
        showCoupon(coupon);
    }

    @Override
    public void attach(ChannelController controller) {
        channelController = controller;
    }

    @Override
    public void attach(PaymentController controller) {
        paymentController = controller;
    }

    @Override
    public void showPayConfigs(String message, List<PayConfig> configs) {
        // Old buttons are removed first, so a reload does not duplicate channels. An empty list
        // leaves the row empty.
        channelLayout.removeAllViews();
        for (PayConfig config : configs) {
            Button button = new Button(getActivity());
            button.setText(config.getName());
            button.setTag(config);
            button.setOnClickListener(this);
            channelLayout.addView(button);
        }
    }

    @Override
    public void showCouponList(CouponList couponList, String message) {
        this.couponList = couponList;
    }

    @Override
    public void showCoupon(Coupon coupon) {
        // Stored on the shared PaymentInfo, so the next pay call and showAmount both see it.
        paymentInfo.setCoupon(coupon);
        showAmount();
    }

    @Override
    public void showCoin(CoinInfo coinInfo) {
        // A null balance leaves the previous text in place.
        if (coinInfo != null) {
            coinView.setText("平台币余额：" + coinInfo.getBalance());
        }
    }

    @Override
    public void showText(String text) {
        showError(text);
    }

    @Override
    public void showOrder(PayOrder order) {
        if (order != null) {
            new GameBoxHelper(getActivity()).openPayPage(order);
        }
    }

    // PaymentPresenter has already shown the order's text in its dialog; the close button then
    // confirms the payment.
    @Override
    public void showPayment(PaymentResult result) {
    }

    @Override
    public void showNotice(Notice notice) {
    }

    @Override
    public void showStatus(int type) {
        // The type picks the dialog's content.
        new TimeDialog(getActivity()).showWithType(type);
    }

    @Override
    public void showError(String message) {
        // Nothing is shown once detached or for a null or empty message.
        if (getActivity() != null && message != null && message.length() > 0) {
            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void showCouponListError(String message) {
        showError(message);
    }

    @Override
    public void onDestroy() {
        // Both controllers are cancelled before the base class is destroyed. This relies on both
        // having attached in createContentView.
        channelController.cancel();
        paymentController.cancel();
        super.onDestroy();
    }
}
