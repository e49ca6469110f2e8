/*
 * Runs on the Looper of the thread that built it, since the no-argument Handler constructor binds
 * to that thread. It switches the tip's visibility and, for MSG_TICK, moves the float to a fixed
 * spot and shows it.
 */
package com.galneza.module.point;

import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;

/**
 * Messages of FloatHeziView: 0 while it is dragged shows the tip (drop it at the bottom to hide
 * it), 100 hides the tip again, 201 shows the view at its place after the configured delay. The
 * place is kept in marginX/marginY, where a drag that does not hide the view brings it back.
 */
class HeziHandler extends Handler {

    final FloatHeziView heziView;

    HeziHandler(FloatHeziView heziView) {
        super();
        this.heziView = heziView;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 0) {
            heziView.tipsView.setVisibility(View.VISIBLE);
        } else if (msg.what == heziView.MSG_HIDE) {
            heziView.tipsView.setVisibility(View.GONE);
        } else if (msg.what == heziView.MSG_TICK) {// 显示浮层
            DisplayMetrics metrics = heziView.getResources().getDisplayMetrics();
            // Each term is truncated to int on its own; with screenWidth 1080 and density 3 the
            // left margin is 1080 - 108 - 114 = 858, so the icon sits a tenth of the width plus
            // 38dp in from the right edge.
            heziView.marginX = heziView.screenWidth - (int) (heziView.screenWidth * 0.10)
                    - (int) (metrics.density * 38);
            // With screenHeight 1920 this gives 1152, a top margin 60% of the way down.
            heziView.marginY = (int) (heziView.screenHeight * 0.60);
            heziView.setMargin(heziView.marginX, heziView.marginY);

            if (heziView.getVisibility() != View.VISIBLE)
                heziView.setVisibility(View.VISIBLE);

            heziView.loadLogo("sj_image_float_logo");

            heziView.container.invalidate();

            heziView.enabled = false;
        }
        super.handleMessage(msg);
    }
}
