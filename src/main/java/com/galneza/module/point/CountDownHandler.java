/*
 * Handler of FloatCountDownView. On its show message it places the view a fixed share of the
 * screen in from the top left, makes it visible and redraws it. Every message then goes to the
 * base Handler.
 */
package com.galneza.module.point;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * Messages of FloatCountDownView: 201, one second after the count-down starts, shows the view
 * near the top left of the screen. Moves (0) and releases (100) change nothing.
 */
class CountDownHandler extends Handler {

    final FloatCountDownView countDownView;

    CountDownHandler(FloatCountDownView countDownView) {
        super();
        this.countDownView = countDownView;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == countDownView.MSG_TICK) {// 显示浮层
            // The shares are truncated to pixels. On a 1080 × 1920 screen the offsets are 54
            // across and 192 down.
            countDownView.extraOffsetX = (int) (countDownView.screenWidth * 0.05);
            countDownView.extraOffsetY = (int) (countDownView.screenHeight * 0.10);
            // setMargin takes the top first and the left second, so the Y offset goes first.
            countDownView.setMargin(countDownView.extraOffsetY, countDownView.extraOffsetX);

            // Visibility is only set when it changes.
            if (countDownView.getVisibility() != View.VISIBLE)
                countDownView.setVisibility(View.VISIBLE);

            countDownView.contentLayout.invalidate();

            // enabled is cleared once the view is shown.
            countDownView.enabled = false;
        }
        super.handleMessage(msg);
    }
}
