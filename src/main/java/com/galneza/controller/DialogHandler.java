/*
 * Main-thread handler for DialogManager. A MSG_NEXT message pulls the next queued dialog, and any
 * other message carrying an SdkResult is dispatched directly, without the queue or its busy check.
 */
package com.galneza.controller;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class DialogHandler extends Handler {

    final DialogManager dialogManager;

    DialogHandler(DialogManager dialogManager, Looper looper) {
        super(looper);
        this.dialogManager = dialogManager;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        if (msg.what == DialogManager.MSG_NEXT) {
            this.dialogManager.showNextDialog();
        } else if (msg.obj instanceof SdkResult) {
            this.dialogManager.dispatchRequest((SdkResult) msg.obj);
        }
    }
}
