/*
 * Only logs: start and end go to Logger.debug and repeats do nothing, so each run of the pulse
 * gives at most one start line and one end line.
 */
package com.galneza.module.point;

import android.view.animation.Animation;

import com.galneza.utils.Logger;

/**
 * Listens to the red bag's endless pulse, which only ends when the view is cleared.
 */
class RedBagAnimationListener implements Animation.AnimationListener {

    final FloatRedBagHandler handler;

    RedBagAnimationListener(FloatRedBagHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        Logger.debug("redbag pulse start");
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        Logger.debug("redbag pulse end");
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
