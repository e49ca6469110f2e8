/*
 * Click listener on the count-down float that only writes a debug log with the view's type.
 */
package com.galneza.module.point;

import android.view.View;

import com.galneza.utils.Logger;

/**
 * The count-down float only shows the time left; a tap is logged.
 */
class CountDownClickListener implements View.OnClickListener {

    final FloatCountDownView countDownView;

    CountDownClickListener(FloatCountDownView countDownView) {
        this.countDownView = countDownView;
    }

    @Override
    public void onClick(View v) {
        // The type is read at click time, so the log shows the current value.
        Logger.debug("countdown click type=" + countDownView.type);
    }
}
