package com.galneza.controller;

import com.galneza.remote.bean.ActionCallback;

/**
 * Reports pageName when the action fires. currentActivity is read at that moment, not at
 * construction.
 */
class DeferredCallback implements ActionCallback {
    final SjyxSDK sdk;
    final String pageName;

    DeferredCallback(SjyxSDK controller, String str) {
        this.sdk = controller;
        this.pageName = str;
    }

    @Override
    public void onAction() {
        SjyxSDK.reportEventByUid(this.sdk.currentActivity, this.pageName);
    }
}
