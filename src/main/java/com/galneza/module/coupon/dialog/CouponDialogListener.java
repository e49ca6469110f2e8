/*
 * Called from CouponDialog.onClick after the dialog is dismissed, with the dialog itself and the
 * picked coupon.
 */
package com.galneza.module.coupon.dialog;

import com.galneza.remote.bean.Coupon;

/**
 * The coupon picked in a CouponDialog, or null for none.
 */
public interface CouponDialogListener {
    void onCouponResult(CouponDialog dialog, Coupon coupon);
}
