package com.galneza.controller;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.galneza.analysis.ANSManager;
import com.galneza.analysis.AnalysisImpl;
import com.galneza.common.ExitListener;
import com.galneza.remote.ApiManager;
import com.galneza.user.UserManager;
import com.galneza.utils.CommonUtils;
import com.galneza.utils.LocalTestHelper;
import com.galneza.utils.PlayTimeMonitor;
import com.galneza.wight.ActionDialog;
import com.galneza.wight.DialogActionListener;

/**
 * Button handlers of the exit confirmation dialog.
 */
class ExitDialogCallback implements DialogActionListener {

    final Activity activity;
    final ExitListener exitListener;
    final SjyxSDK sdk;

    ExitDialogCallback(SjyxSDK sdk, ExitListener exitListener, Activity activity) {
        this.sdk = sdk;
        this.exitListener = exitListener;
        this.activity = activity;
    }

    @Override
    public void onCancel(ActionDialog dialog) {
        dialog.dismiss();
        if (this.exitListener != null) {
            // Cancel reports "fail" to the exit listener, when one is set.
            this.exitListener.fail("fail");
        }
    }

    @Override
    public void onLinkClick(ActionDialog dialog, String url) {
        // Only strings CommonUtils.isUrl accepts are opened. A failed start, such as no app
        // handling the URI, is caught.
        if (CommonUtils.isUrl(url)) {
            try {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content = Uri.parse(url);
                intent.setData(content);
                this.activity.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onConfirm(ActionDialog dialog) {
        // This teardown runs whether or not an exit listener is set; the steps below run only with
        // one.
        AnalysisImpl.onExitApp();
        UserManager.getInstance().onExit(activity);
        UserManager.getInstance().clear();
        ApiManager.getInstance().saveJSONArrayByUrl(this.activity);
        dialog.dismiss();
        ANSManager.getInstance(this.activity).onKillProcess(this.activity);
        if (exitListener != null) {
            PlayTimeMonitor.getInstance().stop();
            this.sdk.stopGuestDealy();

            LocalTestHelper.getInstance().release(this.activity);
            // ExitSuccess arrives 100 ms later on messageHandler, after the dialog has been
            // dismissed.
            this.sdk.messageHandler.postDelayed(new ExitSuccessRunnable(this), 100L);
        }
    }
}
