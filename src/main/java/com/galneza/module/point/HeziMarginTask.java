/*
 * Applies a move through FloatView.place and keeps the returned params.
 */
package com.galneza.module.point;

/**
 * Moves the hezi view to (x, y) = (left, top) inside the screen, the order FloatHeziView.setMargin
 * is called with.
 */
class HeziMarginTask implements Runnable {

    final FloatHeziView view;
    final int x;
    final int y;

    HeziMarginTask(FloatHeziView view, int x, int y) {
        this.view = view;
        this.x = x;
        this.y = y;
    }

    @Override
    public void run() {
        // y is passed before x, the same top-then-left order the relayout task uses.
        view.layoutParams = FloatView.place(view, y, x, view.screenWidth, view.screenHeight);
    }
}
