/*
 * Handles the phone-binding result from ShanyanManager. A failure queues a mobile gift request for
 * the current user, and state updates change whether the real-name dialog can be closed.
 */
package com.galneza.controller;

import com.galneza.remote.bean.LoginResponse;
import com.galneza.remote.http.model.ApiResponse;
import com.galneza.user.UserManager;
import com.galneza.utils.Logger;
import com.galneza.utils.PrefsStore;
import com.galneza.utils.ShanyanManager;

class ShanyanAuthCallback implements ShanyanManager.ShanyanCallback {
    final ShanyanAuthHelper outer;
    final PrefsStore spHelper;

    ShanyanAuthCallback(ShanyanAuthHelper outer, PrefsStore spHelper) {
        this.outer = outer;
        this.spHelper = spHelper;
    }

    @Override
    public void onFail(int resultCode, String resultDesc) {
        Logger.debug("ShanyanManager permissionForAuthBind onFail");
        // Every failure code except 7 stores "1" under shanyan_no_use.
        if (resultCode != 7) {
            this.spHelper.putString("account_file_name", "shanyan_no_use", "1");
        }

        // The bypass covers only the synchronous check inside enqueueDialogWithTag, so this
        // request skips the bound-phone counter. getCurrentUser must not be null here.
        this.outer.sdk.dialogManager.setBypassCheck(true);
        this.outer.sdk.dialogManager.enqueueDialogWithTag(
                this.outer.sdk.currentActivity,
                UserManager.getInstance().getCurrentUser().getUserName(),
                DialogManager.DIALOG_GIFT,
                DialogManager.ID_TYPE_MOBILE
        );
        this.outer.sdk.dialogManager.setBypassCheck(false);
    }

    @Override
    public void onState(int currentState, String stateDesc, String token) {
        // The real-name dialog becomes closeable only when the state is 2.
        this.outer.sdk.dialogManager.setRealNameCloseable(currentState == 2);
    }

    @Override
    public void onSucceed(ApiResponse<LoginResponse> response) {
        Logger.debug("ShanyanManager permissionForAuthBind onSucceed");
    }
}
