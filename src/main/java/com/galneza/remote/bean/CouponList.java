/*
 * getCoupons returns a fresh empty list when none were set, so adding to that list changes nothing
 * here.
 */
package com.galneza.remote.bean;

import java.util.ArrayList;
import java.util.List;

public class CouponList {
    private List<Coupon> coupons;

    public List<Coupon> getCoupons() {
        return coupons != null ? coupons : new ArrayList<Coupon>();
    }
}
