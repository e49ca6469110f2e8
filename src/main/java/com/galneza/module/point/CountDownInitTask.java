/*
 * Runnable posted once the view is attached; it copies the view's layout params into layoutParams.
 */
package com.galneza.module.point;

import android.view.ViewGroup;

/**
 * Posted from the constructor: once the view sits in its parent, keeps its margin params.
 */
class CountDownInitTask implements Runnable {

    final FloatCountDownView view;

    CountDownInitTask(FloatCountDownView view) {
        this.view = view;
    }

    @Override
    public void run() {
        // Posting makes sure the parent has given the view its params. The cast needs a parent
        // whose params are margin params.
        view.layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
    }
}
