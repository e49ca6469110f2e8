/*
 * Listener that the bridge's showCoupon hands to CouponDialog; its result handler has an empty
 * body, so a chosen coupon changes nothing here.
 */
package com.galneza.component;

import com.galneza.module.coupon.dialog.CouponDialog;
import com.galneza.module.coupon.dialog.CouponDialogListener;
import com.galneza.remote.bean.Coupon;

class CouponCallback implements CouponDialogListener {
	final SjJavaScriptInterface jsInterface;

	CouponCallback(SjJavaScriptInterface jsInterface) {
		this.jsInterface = jsInterface;
	}

	@Override
	public void onCouponResult(CouponDialog dialog, Coupon coupon) {
	}
}
