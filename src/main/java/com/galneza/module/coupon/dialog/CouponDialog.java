/*
 * show filters the coupons into the instance. The framework then calls onCreateDialog to build the
 * list, and onClick maps the tapped row back to a coupon. Row index is coupon index plus one, and
 * row 0 means none. State is set on fields, not fragment arguments, so only the instance created
 * by show holds the list.
 */
package com.galneza.module.coupon.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;

import com.galneza.common.PaymentInfo;
import com.galneza.module.pay.CouponValidator;
import com.galneza.remote.bean.Coupon;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists coupons to pick one. With an order, only the coupons that apply to it are offered; the
 * first row picks none.
 */
public class CouponDialog extends DialogFragment implements DialogInterface.OnClickListener {
    private final List<Coupon> coupons = new ArrayList<>();
    private Coupon selected;
    private CouponDialogListener listener;

    public static CouponDialog show(PaymentInfo paymentInfo, List<Coupon> coupons, Coupon selected, FragmentManager fragmentManager,
                                    CouponDialogListener listener) {
        CouponDialog dialog = new CouponDialog();
        // A null list gives a dialog with only the "none" row.
        if (coupons != null) {
            for (Coupon coupon : coupons) {
                // A null paymentInfo skips the filter, so every coupon is offered.
                if (paymentInfo == null || CouponValidator.isApplicable(coupon, paymentInfo)) {
                    dialog.coupons.add(coupon);
                }
            }
        }
        dialog.selected = selected;
        dialog.listener = listener;
        dialog.show(fragmentManager, "coupon");
        return dialog;
    }

    /**
     * Example: minAmount 100 and discount 10 give "满100减10".
     */
    public static String label(Coupon coupon) {
        return "满" + coupon.getMinAmount() + "减" + coupon.getDiscount();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String[] items = new String[coupons.size() + 1];
        items[0] = "不使用代金券";
        for (int i = 0; i < coupons.size(); i++) {
            items[i + 1] = label(coupons.get(i));
        }
        return new AlertDialog.Builder(getActivity()).setTitle("选择代金券")
                .setSingleChoiceItems(items, coupons.indexOf(selected) + 1, this).create();
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // Any tap dismisses and reports at once. Example: which 2 returns coupons.get(1), while
        // which 0 returns null.
        dismiss();
        if (listener != null) {
            listener.onCouponResult(this, which == 0 ? null : coupons.get(which - 1));
        }
    }
}
