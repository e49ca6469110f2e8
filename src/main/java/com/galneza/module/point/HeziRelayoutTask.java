/*
 * Re-runs FloatView.place with the stored top and left margins and the current screen size.
 */
package com.galneza.module.point;

/**
 * Posted after a rotation: the kept margins are put back inside the new screen size.
 */
class HeziRelayoutTask implements Runnable {

    final FloatHeziView view;

    HeziRelayoutTask(FloatHeziView view) {
        this.view = view;
    }

    @Override
    public void run() {
        // layoutParams must already have been stored by the init or margin task; if it is null
        // this throws NullPointerException.
        view.layoutParams = FloatView.place(view, view.layoutParams.topMargin, view.layoutParams.leftMargin,
                view.screenWidth, view.screenHeight);
    }
}
