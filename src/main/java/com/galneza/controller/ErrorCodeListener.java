package com.galneza.controller;

import com.galneza.utils.ErrorListener;

class ErrorCodeListener implements ErrorListener {
    final SjyxSDK sdk;

    ErrorCodeListener(SjyxSDK controller) {
        this.sdk = controller;
    }

    /**
     * The tips carry no code, so 10001 is passed to showTimeDialog as the default.
     */
    @Override
    public void onTips() {
        SjyxSDK.showTimeDialog(this.sdk, 10001);
    }

    @Override
    public void onStopPlay(int errorCode) {
        SjyxSDK.showTimeDialog(this.sdk, errorCode);
    }
}
