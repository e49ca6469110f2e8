/*
 * Handler that runs on the looper it is given and dispatches each message by its what. Login
 * results and the logout go to SjyxSDK's static listeners, each skipped when null. Dialogs are
 * queued on sdk.dialogManager, tagged with the current account, for the activity current when the
 * message is handled, not when it was sent.
 */
package com.galneza.controller;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.galneza.config.AppConfig;
import com.galneza.remote.http.model.ApiResponse;
import com.galneza.user.UserInfo;
import com.galneza.user.UserManager;
import com.galneza.utils.PrefsStore;

/**
 * Runs on the main looper what SjyxSDK sends: the login results for the game, the logout, and the
 * dialogs that follow a login or the privacy request.
 */
class MainHandler extends Handler {
    final SjyxSDK sdk;

    MainHandler(SjyxSDK sdk, Looper looper) {
        super(looper);
        this.sdk = sdk;
    }

    /**
     * Returns an empty tag when nobody is logged in, so a dialog can still be queued before login.
     */
    private String account() {
        UserInfo user = UserManager.getInstance().getCurrentUser();
        return user == null ? "" : user.getAccount();
    }

    private void enqueue(int dialogType, Object data) {
        sdk.dialogManager.enqueueDialogWithTag(sdk.currentActivity, account(), dialogType, data);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case SjyxSDK.MSG_LOGIN_RESULT:
                // The login screens send the server's answer; a failed one comes back as a LoginMessageInfo for the game.
                if (msg.obj instanceof ApiResponse) {
                    SjyxSDK.handleLoginResult(sdk, (ApiResponse) msg.obj);
                } else if (SjyxSDK.loginListener != null) {
                    SjyxSDK.loginListener.onSuccess(msg.obj);
                }
                break;
            // Forwards obj to the game unchanged, the same as the non-ApiResponse branch of
            // MSG_LOGIN_RESULT.
            case 1:
                if (SjyxSDK.loginListener != null) {
                    SjyxSDK.loginListener.onSuccess(msg.obj);
                }
                break;
            case 3:
                // The next login result marks the account as switched.
                AppConfig.switchAccount = true;
                if (SjyxSDK.userListener != null) {
                    SjyxSDK.userListener.onLogout(msg.obj);
                }
                break;
            case SjyxSDK.MSG_EXTRA_INFO:
            case SjyxSDK.MSG_CHILD_INFO:
                enqueue(DialogManager.DIALOG_ANNOUNCE, msg.obj);
                break;
            case SjyxSDK.MSG_SHOW_IDENTIFY:
                // Binding the phone tries the carrier's one-tap binding first while it is usable.
                if (Integer.valueOf(DialogManager.ID_TYPE_MOBILE).equals(msg.obj) && AppConfig.shanyanEnabled
                        && TextUtils.isEmpty(new PrefsStore(sdk.currentActivity).getString("account_file_name", "shanyan_no_use"))) {
                    new ShanyanAuthHelper(sdk).start();
                } else {
                    // Any other identify type, or phone binding when the one-tap path is off, goes
                    // to the gift dialog with the same obj.
                    enqueue(DialogManager.DIALOG_GIFT, msg.obj);
                }
                break;
            case SjyxSDK.MSG_SHOW_MINOR_LIMIT:
                SjyxSDK.showTimeDialog(sdk, 4);
                break;
            case SjyxSDK.MSG_IDENTIFY_SUCCESS:
                if (SjyxSDK.identifyListener != null) {
                    // Reports only STATE_SUCCESS; nothing in this handler reports an identify
                    // failure.
                    SjyxSDK.identifyListener.onSuccess(SjyxSDK.STATE_SUCCESS);
                }
                break;
            case SjyxSDK.MSG_SHOW_PRIVATE:
                sdk.dialogManager.enqueueDialog(sdk.currentActivity, DialogManager.DIALOG_PRIVATE);
                break;
            default:
                break;
        }
    }
}
