/*
 * Drives the red bag view's appearance on the thread of the Looper it was created on. MSG_TICK
 * places the view near the lower right of the screen, makes it visible, loads its logo and clears
 * its enabled flag. It then sends message 200, which starts an endless fade of the view's
 * container. MSG_HIDE does nothing beyond the base handling.
 */
package com.galneza.module.point;

import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

class FloatRedBagHandler extends Handler {

    final FloatRedBagView redBagView;

    FloatRedBagHandler(FloatRedBagView redBagView) {
        super();
        this.redBagView = redBagView;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == redBagView.MSG_HIDE) {

        } else if (msg.what == redBagView.MSG_TICK) {// 显示浮层
            DisplayMetrics metrics = redBagView.getResources().getDisplayMetrics();
            // For a 1080×1920 screen at density 3: x = 1080 − 108 − 114 = 858 and y = 1920 × 0.8 =
            // 1536. Both values are then clamped to the screen bounds.
            redBagView.extraOffsetX = redBagView.screenWidth - (int) (redBagView.screenWidth * 0.10)
                    - (int) (metrics.density * 38);
            redBagView.extraOffsetY = (int) (redBagView.screenHeight * 0.80);

            if (redBagView.extraOffsetX < 0) redBagView.extraOffsetX = 0;
            if (redBagView.extraOffsetX > redBagView.screenWidth) redBagView.extraOffsetX = redBagView.screenWidth;
            if (redBagView.extraOffsetY < 0) redBagView.extraOffsetY = 0;
            if (redBagView.extraOffsetY > redBagView.screenHeight) redBagView.extraOffsetY = redBagView.screenHeight;

            // setMargin takes the top margin first and the left margin second, so the y offset
            // comes before x here.
            redBagView.setMargin(redBagView.extraOffsetY, redBagView.extraOffsetX);

            if (redBagView.getVisibility() != View.VISIBLE)
                redBagView.setVisibility(View.VISIBLE);

            redBagView.loadLogo("sj_image_float_logo");

            redBagView.container.invalidate();

            redBagView.enabled = false;
            sendEmptyMessage(200);
        } else if (msg.what == 200) {
            // Fades between full opacity and 0.4 over 2 s each way, reversing forever until the
            // animation is cleared.
            AlphaAnimation bgAnim = new AlphaAnimation(1.0f, 0.4f);
            bgAnim.setDuration(2000);
            bgAnim.setRepeatMode(Animation.REVERSE);
            bgAnim.setRepeatCount(Animation.INFINITE);
            bgAnim.setAnimationListener(new RedBagAnimationListener(this));
            redBagView.container.startAnimation(bgAnim);
        }
        super.handleMessage(msg);
    }
}
