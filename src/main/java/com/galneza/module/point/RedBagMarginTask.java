/*
 * Moves the red bag through FloatView.place and keeps the returned params, which the relayout task
 * later reads back as its starting margins.
 */
package com.galneza.module.point;

/**
 * Moves the red-bag view to (top, left) inside the screen.
 */
class RedBagMarginTask implements Runnable {

    final FloatRedBagView view;
    final int top;
    final int left;

    RedBagMarginTask(FloatRedBagView view, int top, int left) {
        this.view = view;
        this.top = top;
        this.left = left;
    }

    @Override
    public void run() {
        view.layoutParams = FloatView.place(view, top, left, view.screenWidth, view.screenHeight);
    }
}
