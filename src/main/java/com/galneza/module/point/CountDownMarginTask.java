/*
 * Runnable that moves the count-down view to a requested top and left through FloatView.place.
 */
package com.galneza.module.point;

/**
 * Moves the count-down view to (top, left) inside the screen.
 */
class CountDownMarginTask implements Runnable {

    final FloatCountDownView view;
    final int top;
    final int left;

    CountDownMarginTask(FloatCountDownView view, int top, int left) {
        this.view = view;
        this.top = top;
        this.left = left;
    }

    @Override
    public void run() {
        // place clamps the position to the screen and returns null when the view has no params
        // yet, so layoutParams may become null.
        view.layoutParams = FloatView.place(view, top, left, view.screenWidth, view.screenHeight);
    }
}
