/*
 * Runs on the main-thread handler to add any missing overlay views to an activity's decor view. It
 * looks each view up by its resource id, so a second run for the same activity adds nothing new.
 * Views are added hidden. FloatManager posts a FloatResumeTask right after this task on the same
 * handler, so that task finds the views in place and shows the ones whose flags allow it.
 */
package com.galneza.module.point;

import android.app.Activity;
import android.widget.FrameLayout;

import com.galneza.utils.Logger;
import com.galneza.utils.ResourceUtils;

class FloatCreateTask implements Runnable {

    final FloatManager manager;
    final Activity activity;

    FloatCreateTask(FloatManager manager, Activity activity) {
        this.manager = manager;
        this.activity = activity;
    }

    @Override
    public void run() {
        Logger.debug("createFloatViewIfNotHave----->1");
        // The decor view is cast to FrameLayout, the same container the add methods attach to, so
        // these lookups find views added earlier.
        FrameLayout container = (FrameLayout) activity.getWindow().getDecorView();
        FloatView floatView = container.findViewById(ResourceUtils.getId(activity, "sj_float_id"));
        if (floatView == null) {
            Logger.debug("createFloatViewIfNotHave----->2");
            // A new float view takes the margins saved from the float view of an earlier activity,
            // so it appears where the user last left it. The manager then keeps the new view's own
            // margin object, so later changes to it are kept for the next activity.
            manager.floatView = manager.addFloatView(activity);
            if (manager.marginParams != null) {
                manager.floatView.setMargin(manager.marginParams.topMargin, manager.marginParams.leftMargin);
            }
            manager.marginParams = manager.floatView.getMarginParams();
        }
        // When hideHezi has set the hidden flag, the hezi view is not re-created, even on
        // activities that never had one.
        if (!manager.heziHidden) {
            FloatHeziView mHeziView = container.findViewById(ResourceUtils.getId(activity, "sj_floathezi_id"));
            if (mHeziView == null) {
                Logger.debug("createFloatViewIfNotHave----->hezi");
                manager.heziView = manager.addHeziView(activity);
            }
        }
        FloatRedBagView mRedBagView = container.findViewById(ResourceUtils.getId(activity, "sj_floatredbag_id"));
        if (mRedBagView == null) {
            Logger.debug("createFloatViewIfNotHave----->redbag");
            manager.redBagView = manager.addRedBagView(activity);
        }
        FloatCountDownView mCountDownView = container.findViewById(ResourceUtils.getId(activity, "sj_float_countdown_id"));
        if (mCountDownView == null) {
            Logger.debug("createFloatViewIfNotHave----->countdown");
            manager.countDownView = manager.addCountDownView(activity);
        }
    }
}
