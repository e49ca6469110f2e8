/*
 * Sends the paid check for one order and keeps the request so it can be cancelled. The result goes
 * to a ResultSubscriber built around this manager, which uses listener to reach the caller.
 */
package com.galneza.module.pay;

import android.content.Context;

import com.galneza.common.PaymentInfo;
import com.galneza.config.AppConfig;
import com.galneza.remote.RemoteClient;
import com.galneza.remote.http.ApiResult;
import com.galneza.remote.params.RequestParamsBuilder;

/**
 * Asks the server whether an order has been paid. ResultSubscriber reports a paid order with the
 * server's title and content, and anything else with its message.
 */
public class PayManager {

    public interface ResultListener {
        void onSuccess(String title, String content);

        void onFailure(String message);
    }

    /**
     * Package-visible so ResultSubscriber can reach the caller.
     */
    final ResultListener listener;
    /**
     * Only the latest request is kept. A second queryOrder replaces it, and cancel then stops only
     * that one.
     */
    private ApiResult request;

    public PayManager(ResultListener listener) {
        this.listener = listener;
    }

    // The order is found by its own fields (bill number, uid, app id).
    public void queryOrder(Context context, PaymentInfo paymentInfo) {
        request = RemoteClient.getInstance().getOrderStatus(paymentInfo.getUid(), "" + paymentInfo.getAppId(),
                paymentInfo.getAppKey(), RequestParamsBuilder.buildChannelListParams(context, paymentInfo));
        // The order's app key and AppConfig.EncryptToken go to the subscriber that receives the
        // reply.
        request.subscribe(new ResultSubscriber(this, paymentInfo.getAppKey(), AppConfig.EncryptToken));
    }

    public void cancel() {
        // Before any query there is nothing to cancel.
        if (request != null) {
            request.unsubscribe();
        }
    }
}
