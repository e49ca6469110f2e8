package com.galneza.controller;

import com.galneza.remote.bean.ActionCallback;

/**
 * Reports uid when the action fires. currentActivity is read at that moment, not at
 * construction.
 */
class DeferredCallback implements ActionCallback {
    final SjyxSDK sdk;
    final String uid;

    DeferredCallback(SjyxSDK controller, String uid) {
        this.sdk = controller;
        this.uid = uid;
    }

    @Override
    public void onAction() {
        SjyxSDK.reportEventByUid(this.sdk.currentActivity, this.uid);
    }
}
