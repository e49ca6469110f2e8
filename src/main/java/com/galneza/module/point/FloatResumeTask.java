/*
 * Posted on the main handler after FloatCreateTask, it shows whichever overlays in this activity
 * its manager's flags allow. The float view needs a config that reports visible. The hezi view
 * needs heziResumable. The red bag view needs redBagShown. The countdown view is restarted when
 * countDownShown is set. Views that are missing are skipped, and none is created here.
 */
package com.galneza.module.point;

import android.app.Activity;
import android.widget.FrameLayout;

import com.galneza.utils.Logger;
import com.galneza.utils.ResourceUtils;

class FloatResumeTask implements Runnable {

  final FloatManager manager;
  final Activity activity;

  FloatResumeTask(FloatManager manager, Activity activity) {
    this.manager = manager;
    this.activity = activity;
  }

  @Override
  public void run() {
    if (activity != null) {
      FrameLayout container = (FrameLayout) activity.getWindow().getDecorView();
      Logger.debug("resumeFloatView----->0");
      if (manager.config != null && manager.config.isFloatVisible()) {
        FloatView mFloat = container.findViewById(ResourceUtils.getId(activity, "sj_float_id"));
        Logger.debug("resumeFloatView----->1");
        if (mFloat != null) {
          mFloat.show();
          Logger.debug("resumeFloatView----->2");
        }
      }

      FloatHeziView mHeziView = container.findViewById(ResourceUtils.getId(activity, "sj_floathezi_id"));
      if (mHeziView != null && manager.heziResumable) {
        mHeziView.show();
      }
      FloatRedBagView mRedBagView = container.findViewById(ResourceUtils.getId(activity, "sj_floatredbag_id"));
      if (mRedBagView != null && manager.redBagShown) {
        mRedBagView.show();
      }
      FloatCountDownView mCountDownView = container.findViewById(ResourceUtils.getId(activity, "sj_float_countdown_id"));
      if (mCountDownView != null && manager.countDownShown) {
        // Restarts with 0 and -1 instead of the duration and icon given to showCountDownView; what
        // the view does with those values is decided inside it.
        mCountDownView.startCountDown(0, -1);
      }
    }
  }
}
