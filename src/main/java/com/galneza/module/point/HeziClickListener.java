/*
 * Opens the box through SjyxSDK when the floating hezi view is tapped, unless the touch was a
 * drag.
 */
package com.galneza.module.point;

import android.app.Activity;
import android.view.View;

import com.galneza.controller.SjyxSDK;

/**
 * A tap on the hezi float opens the game box, or the dialog that offers it when it is not
 * installed.
 */
class HeziClickListener implements View.OnClickListener {

    final FloatHeziView heziView;

    HeziClickListener(FloatHeziView heziView) {
        this.heziView = heziView;
    }

    @Override
    public void onClick(View v) {
        if (!heziView.dragging) {
            // The cast needs the view to have been built with an Activity context; any other
            // Context throws ClassCastException.
            SjyxSDK.getInstance().onShowBox((Activity) heziView.getContext(), null);
        }
    }
}
