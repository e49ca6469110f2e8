/*
 * Stores the view's margin params once it is attached, so the later margin and relayout tasks have
 * layoutParams to read.
 */
package com.galneza.module.point;

import android.view.ViewGroup;

/**
 * Posted from the constructor: once the view sits in its parent, keeps its margin params.
 */
class HeziInitTask implements Runnable {

    final FloatHeziView view;

    HeziInitTask(FloatHeziView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
    }
}
