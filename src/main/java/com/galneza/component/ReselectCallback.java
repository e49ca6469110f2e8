/*
 * Reaches the UpdateNaticeLogic through runnable.clickHandler and passes isExit to a new
 * InstallCallback, so choosing to leave finishes the game's current Activity.
 */
package com.galneza.component;

/**
 * End of the install dialog shown again after "稍后提醒"; it ends as the first one does.
 */
class ReselectCallback implements UpdateNaticeLogic.UpdataListener {
    final ReselectUpdateRunnable runnable;

    ReselectCallback(ReselectUpdateRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onSuccess(boolean isExit) {
        new InstallCallback(runnable.clickHandler.logic).onSuccess(isExit);
    }
}
