/*
 * Final step of the update flow: with isExit true it finishes the Activity that SjyxSDK records as
 * current. With isExit false, or with no current Activity, nothing happens.
 */
package com.galneza.component;

import android.app.Activity;

import com.galneza.controller.SjyxSDK;

/**
 * End of the install dialog: when the player chose to leave a forced update, the game closes.
 */
class InstallCallback implements UpdateNaticeLogic.UpdataListener {
    final UpdateNaticeLogic logic;

    InstallCallback(UpdateNaticeLogic logic) {
        this.logic = logic;
    }

    @Override
    public void onSuccess(boolean isExit) {
        Activity game = SjyxSDK.getInstance().currentActivity;
        if (isExit && game != null) {
            game.finish();
        }
    }
}
