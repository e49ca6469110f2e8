/*
 * Puts the received order into a PayFragment in pay_container and, when the box's pay page
 * returns, asks that fragment to check the order's state.
 */
package com.galneza.component;

import android.content.Intent;
import android.os.Bundle;

import com.galneza.common.PaymentInfo;
import com.galneza.module.BaseActivity;
import com.galneza.module.pay.PayFragment;
import com.galneza.utils.ResourceUtils;

/**
 * Hosts the cashier for the PaymentInfo under "sj_pay_info": a game's order or, with type 2, the
 * re-pay of a bill from the web page. It finishes with RESULT_OK once the order is paid, which
 * reaches the game through request code 49001.
 */
public class PaymentActivity extends BaseActivity {

    @Override
    public int getContentViewId() {
        return ResourceUtils.getResourceId(this, "sjactivity_pay", "layout");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on first creation; a recreated Activity gets its PayFragment back from the
        // FragmentManager.
        if (savedInstanceState == null) {
            // Precondition: the Intent must have extras holding a PaymentInfo under "sj_pay_info".
            PaymentInfo paymentInfo = getIntent().getExtras().getParcelable("sj_pay_info");
            addFragmentToActivity(getFragmentManager(), PayFragment.newInstance(paymentInfo),
                    ResourceUtils.getResourceId(this, "pay_container", "id"));
        }
    }

    // 555: the game box's pay page is back, so ask whether the order is paid.
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes only reach super. The cast relies on onCreate having put a
        // PayFragment in pay_container.
        if (requestCode == 555) {
            ((PayFragment) getFragmentManager().findFragmentById(ResourceUtils.getResourceId(this, "pay_container", "id"))).queryOrder();
        }
    }
}
