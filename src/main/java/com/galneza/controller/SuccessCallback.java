/*
 * Adapts the dialog success event to an ApiListenerInfo, reporting "success" when one was
 * supplied. Otherwise the event is ignored.
 */
package com.galneza.controller;

import com.galneza.common.ApiListenerInfo;
import com.galneza.wight.SuccessListener;

class SuccessCallback implements SuccessListener {

    final ApiListenerInfo info;
    final SjyxSDK sdk;

    SuccessCallback(SjyxSDK sdk, ApiListenerInfo info) {
        this.sdk = sdk;
        this.info = info;
    }

    @Override
    public void onSuccess() {
        if (this.info != null) {
            this.info.onSuccess("success");
        }
    }
}
