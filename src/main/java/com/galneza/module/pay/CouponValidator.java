/*
 * Static rule deciding whether a coupon may be used for an order.
 */
package com.galneza.module.pay;

import com.galneza.common.PaymentInfo;
import com.galneza.remote.bean.Coupon;

/**
 * A coupon applies to an order whose amount reaches the coupon's minimum, e.g. "满100减10" needs
 * at least 100.
 */
public class CouponValidator {

    /**
     * The comparison is inclusive: amount 100 against minimum 100 gives true, 99 gives false. A
     * null coupon or a null order gives false.
     */
    public static boolean isApplicable(Coupon coupon, PaymentInfo paymentInfo) {
        return coupon != null && paymentInfo != null && paymentInfo.getAmount() >= coupon.getMinAmount();
    }
}
